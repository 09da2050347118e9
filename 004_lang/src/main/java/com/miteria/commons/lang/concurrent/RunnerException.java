package com.miteria.commons.lang.concurrent;

/**
 * Thrown by {@link Runner} when maximum retries has been reached,
 * wrapping the last underlying {@link Throwable}.
 */
public class RunnerException extends RuntimeException
{
    private final Integer retries;

    /**
     * retries holds the configured maximum that Runner passes in, not a count of calls made.
     */
    public RunnerException( Integer retries, Throwable cause )
    {
        super( cause );
        this.retries = retries;
    }
}
