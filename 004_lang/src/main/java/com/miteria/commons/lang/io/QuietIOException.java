package com.miteria.commons.lang.io;

/**
 * When wanting to throw a {@link java.io.IOException} without force
 * clients to catch it and handle it.
 */
public class QuietIOException extends RuntimeException
{

    public QuietIOException( String message )
    {
        super( message );
    }

    public QuietIOException( Throwable cause )
    {
        super( cause );
    }

    public QuietIOException( String message, Throwable cause )
    {
        super( message, cause );
    }

    /**
     * Lets subclasses turn off suppressed exceptions or stack-trace capture, as RuntimeException's
     * matching constructor does.
     */
    protected QuietIOException( String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace )
    {
        super( message, cause, enableSuppression, writableStackTrace );
    }
}
