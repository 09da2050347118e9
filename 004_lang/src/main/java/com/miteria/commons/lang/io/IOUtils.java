/*
 * Static stream helpers for closing an object while swallowing any failure, writing bytes, reading
 * a whole stream or a bounded number of bytes into an array, and reading a file or stream as UTF-8
 * text. readBytesFromResource delegates to readBytes, and readFileContents(File) delegates to the
 * InputStream overload.
 */
package com.miteria.commons.lang.io;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IOUtils
{

    /**
     * Every Throwable from close is swallowed, including the NullPointerException a null argument
     * causes, so null comes back as null. Returning c allows a call to be used inline.
     */
    public static <C extends Closeable> C closeQuietly( C c )
    {
        try
        {
            c.close();
        }
        catch( Throwable ignored )
        {}

        return c;
    }

    /**
     * Issues one write call per byte.
     */
    public static void writeBytes( byte[] bytes, OutputStream outputStream ) throws IOException
    {
        for( byte aByte : bytes )
        {
            outputStream.write( aByte );
        }
    }

    /**
     * Class.getResourceAsStream resolves names relative to the class's package unless they start
     * with "/". A missing resource gives null, which try-with-resources accepts, and readBytes
     * then fails with NullPointerException.
     */
    public static byte[] readBytesFromResource( Class relativeClass, String resourceName ) throws IOException
    {
        try(InputStream is = relativeClass.getResourceAsStream( resourceName ))
        {
            return IOUtils.readBytes( is );
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. The stream is left open for the caller.
     */
    public static byte[] readBytes( InputStream inputStream ) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        while( ( nRead = inputStream.read( data, 0, data.length ) ) != -1 )
        {
            buffer.write( data, 0, nRead );
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    /**
     * Reads at most length bytes one at a time and stops early at end of stream, so length 0 or
     * less gives an empty array. IOException is rethrown unchecked.
     */
    public static byte[] readBytes( InputStream inputStream, int length )
    {
        try
        {
            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int read;

            for( int i = 0; i < length; i++ )
            {
                read = inputStream.read();
                if( read == -1 )
                {
                    break;
                }

                bos.write( read );
            }
            return bos.toByteArray();
        }
        catch( IOException x )
        {
            throw new IllegalStateException( "Unable to create a new record from given input stream", x );
        }
    }

    public static String readFileContents( File file ) throws IOException
    {
        // The FileInputStream is closed when the InputStream overload closes its reader.
        return readFileContents( new FileInputStream( file ) );
    }

    public static String readFileContents( InputStream inputStream ) throws IOException
    {
        // Decodes as UTF-8 whatever the platform charset, and keeps line separators exactly as
        // read. Closing the reader also closes the stream.
        try(BufferedReader in = new BufferedReader( new InputStreamReader( inputStream, "UTF-8" ) ))
        {
            int cc;
            StringBuffer read = new StringBuffer();

            while( ( cc = in.read() ) != -1 )
            {
                read.append( (char)cc );
            }
            return read.toString();
        }
    }
}
