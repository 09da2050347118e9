/*
 * Writes Tuples as delimited rows to an OutputStream, one write call per piece, with no buffering
 * of its own. Fields are encoded in UTF-8, joined by the separator, and each row ends with the
 * line separator. write(TupleReader) drains a reader through writeTuple until it returns empty.
 * rowsWritten counts completed rows.
 */
package com.miteria.commons.lang.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PlainTextFileWriter extends PlainTextFile implements AutoCloseable, TupleWriter
{
    final OutputStream outputStream;
    final AtomicInteger rowsWritten = new AtomicInteger( 0 );
    private String charSetName = "UTF-8";

    PlainTextFileWriter( String separator, OutputStream outputStream )
    {
        super( separator );
        this.outputStream = outputStream;
    }

    public int getRowsWritten()
    {
        return rowsWritten.get();
    }

    public PlainTextFileWriter writeTuple( Tuple tuple ) throws Exception
    {
        // The separator goes before every field except the first, so fields "a" and "b" become
        // "a,b" plus the line separator, and an empty tuple writes just a line separator.
        AtomicBoolean first = new AtomicBoolean( true );
        // Reading starts from the tuple's current position and leaves it exhausted, so a partly
        // read tuple writes only its remaining fields.
        while( tuple.hasNext() )
        {
            byte[] bytes = tuple.nextString().getBytes( charSetName );
            if( !first.get() )
            {
                // The separator and line separator use the platform default charset, while fields
                // use charSetName.
                outputStream.write( separator.getBytes() );
            }

            outputStream.write( bytes );
            first.set( false );
        }
        outputStream.write( lineSeparator.getBytes() );
        rowsWritten.incrementAndGet();
        return this;
    }

    public PlainTextFileWriter write( TupleReader tupleReader ) throws IOException
    {
        try
        {
            Optional<Tuple> r;
            while( ( r = tupleReader.nextTuple() ).isPresent() )
            {
                writeTuple( r.get() );
            }
            return this;
        }
        catch( Exception x )
        {
            // Any failure from reading or writing is wrapped in IOException, and rows already
            // written stay in the stream.
            throw new IOException( x );
        }
    }

    public void close() throws IOException
    {
        outputStream.close();
    }
}
