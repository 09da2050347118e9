/*
 * Holds the field separator and the platform line separator shared by delimited-text readers and
 * writers. Its static factories return anonymous subclasses of PlainTextFileReader and
 * PlainTextFileWriter. Readers use the separator as a regex (String.split), while writers write it
 * literally. Fields are split and joined with no quote handling, so a comma inside a quoted CSV
 * field still splits it.
 */
package com.miteria.commons.lang.io;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class PlainTextFile
{
    /**
     * Typically "\n" or "\r\n". Writers end every row with it.
     */
    protected final String lineSeparator = System.getProperty( "line.separator" );
    protected final String separator;

    PlainTextFile( String separator )
    {
        this.separator = separator;
    }

    public final static PlainTextFileReader csv( InputStream inputStream )
    {
        return csv( inputStream, false );
    }

    /**
     * With firstRowIsHeader true, the reader discards the first line before any tuple is read.
     */
    public final static PlainTextFileReader csv( InputStream inputStream, boolean firstRowIsHeader )
    {
        return new PlainTextFileReader( ",", inputStream, firstRowIsHeader )
        {
        };
    }

    public final static PlainTextFileReader tsv( InputStream inputStream )
    {
        return new PlainTextFileReader( "\t", inputStream )
        {
        };
    }

    public final static PlainTextFileReader piped( InputStream inputStream )
    {
        // "\\|" is the regex for a literal pipe, because a bare "|" means alternation.
        return new PlainTextFileReader( "\\|", inputStream )
        {
        };
    }

    /**
     * The separator is taken as a regex, so characters such as "." or "|" need escaping.
     */
    public final static PlainTextFileReader reader( String separator, InputStream inputStream )
    {
        return new PlainTextFileReader( separator, inputStream )
        {
        };
    }

    public final static PlainTextFileWriter csv( OutputStream outputStream )
    {
        return new PlainTextFileWriter( ",", outputStream )
        {
        };
    }

    public final static PlainTextFileWriter tsv( OutputStream outputStream )
    {
        return new PlainTextFileWriter( "\t", outputStream )
        {
        };
    }

    public static PlainTextFileWriter writer( String separator, OutputStream outputStream )
    {
        return new PlainTextFileWriter( separator, outputStream )
        {
        };
    }

    public String getSeparator()
    {
        return separator;
    }
}
