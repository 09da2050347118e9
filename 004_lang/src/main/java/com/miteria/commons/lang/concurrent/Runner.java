/*
 * Runs a Callable asynchronously on an executor, retrying it after each failure with a fixed
 * pause, and returns a CompletableFuture for the outcome. The factories pick the executor: one
 * daemon thread, a fixed pool of daemon threads, or a service the caller supplies. Every run call
 * on an instance shares that executor, but each run keeps its own retry counter inside its task.
 * The future completes with the callable's value, with RunnerException once retries run out, or
 * with the InterruptedException when a pause is interrupted.
 */
package com.miteria.commons.lang.concurrent;

import com.miteria.commons.lang.timing.Temporals;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Wrapper for {@link Callable} objects that tries to handle retries
 * automatically.
 */
public class Runner
{
    /**
     * One logger per instance, named after the runtime class.
     */
    private final Logger logger = LogManager.getLogger( this.getClass() );
    
    /**
     * The executors the factories below create are never shut down, so their threads are daemons
     * and keep no JVM from exiting.
     */
    private static final ThreadFactory DAEMON_THREADS = new BasicThreadFactory.Builder().daemon( true ).build();

    private final ExecutorService executorService;

    private Runner( ExecutorService executorService )
    {
        this.executorService = executorService;
    }

    public static Runner simpleRunner()
    {
        return new Runner( Executors.newSingleThreadExecutor( DAEMON_THREADS ) );
    }
    
    /**
     * Executors.newFixedThreadPool rejects nThreads of zero or less with IllegalArgumentException.
     */
    public static Runner multiThreadRunner( final int nThreads )
    {
        return new Runner( Executors.newFixedThreadPool( nThreads, DAEMON_THREADS ) );
    }
    
    /**
     * The caller's service is used as given, and Runner never shuts it down.
     */
    public static Runner runner( final ExecutorService executorService )
    {
        return new Runner( executorService );
    }
    
    /**
     * With maxRetries 3, the callable runs three times, and each failure, including the third, is
     * followed by one retryInterval pause before the counter is checked. A maxRetries of 0 or 1
     * allows a single call. A null maxRetries fails with NullPointerException at the comparison
     * after the first failure.
     */
    public <Y> CompletableFuture<Y> run( final Callable<Y> callable, final Integer maxRetries, final Duration retryInterval )
    {
        return CompletableFuture.supplyAsync( () -> {

            // The counter is created inside the task, so attempt counts never carry over between
            // run calls.
            AtomicInteger retries = new AtomicInteger( 0 );
            
            while( true )
            {
                try
                {
                    // Any Throwable, Errors included, counts as a failure and is retried.
                    return callable.call();
                }
                catch( Throwable thrw )
                {
                    logger.warn( "An error has been caught while attempting to execute a callable: '{}'. Will retry in {}" ,
                        thrw.getMessage(), Temporals.explainDuration( retryInterval ) );
                    try
                    {
                        // toMillis truncates sub-millisecond parts, and a zero interval retries at
                        // once.
                        TimeUnit.MILLISECONDS.sleep( retryInterval.toMillis() );
                    }
                    catch( InterruptedException e )
                    {
                        // Interrupted while waiting, as on a shutdown: no retry follows.
                        Thread.currentThread().interrupt();
                        // A CompletionException thrown from the task becomes the future's
                        // exception as it is, so its cause is the InterruptedException.
                        throw new CompletionException( e );
                    }
                    if( retries.incrementAndGet() >= maxRetries )
                    {
                        logger.warn( "Process execution gone wrong, retried {} times. Origin cause is: {}" ,
                            retries.get(), thrw.getMessage() );
                        // RunnerException is unchecked, so it can leave the supplier. join()
                        // surfaces it as the cause of a CompletionException, and get() as the
                        // cause of an ExecutionException.
                        throw new RunnerException( maxRetries, thrw );
                    }
                }
            }
        }, executorService );
    }
}
