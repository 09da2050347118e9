/*
 * Reads delimited text from an InputStream one line at a time through a Scanner, splitting each
 * line into a Tuple. rowsRead counts the tuples returned. close closes the scanner and, with it,
 * the stream.
 */
package com.miteria.commons.lang.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

public class PlainTextFileReader extends PlainTextFile implements AutoCloseable, TupleReader
{
    final Scanner scanner;
    final AtomicInteger rowsRead = new AtomicInteger( 0 );

    PlainTextFileReader( String separator, InputStream inputStream )
    {
        this( separator, inputStream, false );
    }

    PlainTextFileReader( String separator, InputStream inputStream, boolean firstRowIsHeader )
    {
        super( separator );
        this.scanner = new Scanner( inputStream );
        this.scanner.useDelimiter( separator );
        if( firstRowIsHeader )
        {
            // The skipped header is not counted in rowsRead. On empty input this throws
            // NoSuchElementException from the constructor.
            scanner.nextLine();
        }
    }

    public int getRowsRead()
    {
        return rowsRead.get();
    }

    public Optional<Tuple> nextTuple() throws IOException
    {
        try
        {
            String line = scanner.nextLine();
            rowsRead.incrementAndGet();
            // String.split treats the separator as a regex and drops trailing empty fields, so
            // "a,b,," gives two fields, while an empty line gives one empty field.
            return Optional.of( Tuples.of( line.split( separator ) ) );
        }
        catch( NoSuchElementException x )
        {
            // End of input is reported as an empty Optional rather than an exception.
            return Optional.empty();
        }
    }

    public void close() throws IOException
    {
        scanner.close();
    }
}
