/*
 * Calls a Callable synchronously on the caller's thread until it returns, sleeping between failed
 * attempts. A failure whose class is the configured expectedErrorType, or a subclass of it, is
 * rethrown at once without retry. Any other failure is logged and retried until maxAttempts is
 * reached, then wrapped in FailedExecutionException. That exception extends Throwable rather than
 * Exception, so a catch of Exception misses it. The count field is instance state shared by every
 * execute call on the instance: it is reset at the start of each call and read back through
 * getLastTryCount.
 */
package com.miteria.commons.lang.concurrent;

import com.miteria.commons.lang.Throwables;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A utility for executing processes safely for exceptional scenarios
 */
@Deprecated
public class SecureExecution<T, U extends Throwable>
{
    /**
     * One logger per instance, named after the runtime class.
     */
    final Logger LOGGER;
    final int maxAttempts;
    final TimeUnit timeUnit;
    final long timeUntilNextAttempt;
    final Class<U> expectedErrorType;
    /**
     * Incremented before each call, so after execute returns or throws it holds the number of
     * attempts made.
     */
    final AtomicInteger count = new AtomicInteger( 0 );

    SecureExecution( int maxAttempts, TimeUnit timeUnit, long timeUntilNextAttempt, Class<U> expectedErrorType )
    {
        this.maxAttempts = maxAttempts;
        this.LOGGER = LogManager.getLogger( this.getClass() );
        this.timeUnit = timeUnit;
        this.timeUntilNextAttempt = timeUntilNextAttempt;
        this.expectedErrorType = expectedErrorType;
    }

    /**
     * attemptCount attempts, 10 seconds apart. createExecutor(5) resolves to this int overload,
     * while createExecutor(5L) resolves to the long overload and means a 5 ms wait.
     */
    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( int attemptCount )
    {
        return new SecureExecution( attemptCount, TimeUnit.SECONDS, 10, null );
    }

    /**
     * 10 attempts, with the given wait in milliseconds.
     */
    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( long timeUntilNextAttempt )
    {
        return new SecureExecution( 10, TimeUnit.MILLISECONDS, timeUntilNextAttempt, null );
    }

    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( int attemptCount,
        long millisUntilNextAttempt )
    {
        return createExecutor( attemptCount, millisUntilNextAttempt, null );
    }

    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( int attemptCount,
        long millisUntilNextAttempt, Class<Y> expectedErrorType )
    {
        return new SecureExecution( attemptCount, TimeUnit.MILLISECONDS, millisUntilNextAttempt, expectedErrorType );
    }

    /**
     * 10 attempts, and here the wait is counted in seconds, not milliseconds.
     */
    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( long timeUntilNextAttempt,
        Class<Y> expectedErrorType )
    {
        return new SecureExecution( 10, TimeUnit.SECONDS, timeUntilNextAttempt, expectedErrorType );
    }

    /**
     * 10 attempts, 10 seconds apart.
     */
    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( Class<Y> expectedErrorType )
    {
        return new SecureExecution( 10, TimeUnit.SECONDS, 10, expectedErrorType );
    }

    /**
     * The int wait is widened to long when passed on.
     */
    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( int attemptCount, TimeUnit timeUnit,
        int timeUntilNextAttempt )
    {
        return createExecutor( attemptCount, timeUnit, timeUntilNextAttempt, null );
    }

    public static <X, Y extends Throwable> SecureExecution<X, Y> createExecutor( int attemptCount, TimeUnit timeUnit,
        int timeUntilNextAttempt, Class<Y> expectedErrorType )
    {
        return new SecureExecution( attemptCount, timeUnit, timeUntilNextAttempt, expectedErrorType );
    }

    public int getLastTryCount()
    {
        return count.get();
    }

    /**
     * With maxAttempts 3: attempts 1 and 2 fail and each is followed by a sleep, then attempt 3
     * fails and FailedExecutionException is thrown with no further sleep. The loop stops on
     * repeated failure only when count equals maxAttempts exactly, so maxAttempts must be at least
     * 1.
     */
    public T execute( Callable<T> execution ) throws FailedExecutionException, U
    {
        Throwable caught = null;
        this.count.set( 0 );
        while( true )
        {
            try
            {
                this.count.incrementAndGet();
                return execution.call();
            }
            catch( Throwable throwable )
            {
                // The cast to U is unchecked and does nothing at runtime, so the original
                // throwable propagates unchanged through the declared throws U.
                if( expectedErrorType != null && expectedErrorType.isAssignableFrom( throwable.getClass() ) )
                {
                    // When is a defined error
                    throw (U)throwable;
                }

                // The callable is shown through its toString. The full stack trace is logged on
                // every retryable failure, including the last one.
                LOGGER.warn( "Attempt executor has failed while executing: {}. "
                    + "Next retry will be in {} {}. Error is the following:\n[{}]", execution, timeUntilNextAttempt,
                    timeUnit, Throwables.getFullStackTrace( throwable ) );

                // Holds the latest failure, which becomes the cause of whichever
                // FailedExecutionException is thrown.
                caught = throwable;
                if( this.count.get() == this.maxAttempts )
                {
                    throw new FailedExecutionException(
                        "Attempts reached " + this.maxAttempts + " but all result in an exception, "
                            + "process did not run correctly",
                        caught );
                }
                try
                {
                    timeUnit.sleep( timeUntilNextAttempt );
                }
                catch( InterruptedException thrw )
                {
                    // Interrupted while waiting: the flag is kept and no attempt follows.
                    Thread.currentThread().interrupt();
                    throw new FailedExecutionException( "Interrupted after attempt " + this.count.get(), caught );
                }
            }
        }
    }
}
