package com.miteria.commons.lang.concurrent;

/**
 * Exception thrown by {@link SecureExecution} when an exceptional scenario is reached
 * and maximum attempts are reached.
 */
public class FailedExecutionException extends Throwable
{

    /**
     * Extends Throwable directly, so it is checked and callers must catch or declare it.
     */
    public FailedExecutionException( String msg, Throwable origin )
    {
        super( msg, origin );
    }
}
