/*
 * Builds Tuple cursors over a String array. The anonymous implementation keeps its position in an
 * AtomicInteger. Every typed read goes through nextString, which applies the null and trim rules
 * before any parsing. The shorter overloads default to nullToEmpty false and doTrim true. The
 * array is used as given, so later changes to it show through getData and later reads.
 */
package com.miteria.commons.lang.io;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public class Tuples
{
    public static Tuple of( String[] strings )
    {
        return of( strings, false );
    }

    public static Tuple of( String[] strings, boolean nullToEmpty )
    {
        return of( strings, nullToEmpty, true );
    }

    /**
     * nullToEmpty takes precedence: it maps null to "" and leaves other values untrimmed.
     * Otherwise doTrim applies trimToEmpty, turning " 12 " into "12" and null into "". With both
     * false, values, including null, come back raw.
     */
    public static Tuple of( final String[] strings, final boolean nullToEmpty, final boolean doTrim )
    {
        return new Tuple()
        {
            final AtomicInteger pos = new AtomicInteger( 0 );

            public String[] getData()
            {
                return strings;
            }

            public boolean hasNext()
            {
                return strings.length > pos.get();
            }

            public String nextString() throws IndexOutOfBoundsException
            {
                // The position advances before the array access, so reading past the end throws
                // ArrayIndexOutOfBoundsException after the position has already moved. A typed
                // read whose parse fails has still consumed its field.
                String val = strings[ pos.getAndIncrement() ];
                if( nullToEmpty )
                {
                    return val == null ? "" : val;
                }

                return doTrim ? StringUtils.trimToEmpty( val ) : val;
            }

            // Reads the value at index without moving the cursor: with position 2, nextObject(0)
            // returns the first value and the position stays 2, even when the read throws.
            public String nextObject( int index ) throws IndexOutOfBoundsException
            {
                int previous = pos.get();
                try
                {
                    pos.set( index );
                    return (String) nextObject();
                }
                finally
                {
                    pos.set( previous );
                }
            }

            public Object nextObject() throws IndexOutOfBoundsException
            {
                return nextString();
            }

            public Integer nextInt() throws IndexOutOfBoundsException, NumberFormatException
            {
                return Integer.parseInt( nextString() );
            }

            public Long nextLong() throws IndexOutOfBoundsException, NumberFormatException
            {
                return Long.parseLong( nextString() );
            }

            public BigDecimal nextBigDecimal() throws IndexOutOfBoundsException, NumberFormatException
            {
                return new BigDecimal( nextString() );
            }

            public Boolean nextBoolean() throws IndexOutOfBoundsException, NumberFormatException
            {
                // Never throws. Only "true", ignoring case, gives true, while "", "yes" or "1"
                // give false.
                return Boolean.parseBoolean( nextString() );
            }

            public Instant nextInstant()
            {
                // Unsupported, and it leaves the position unchanged.
                throw new UnsupportedOperationException();
            }

            public int readIndex()
            {
                return pos.get();
            }
        };
    }
}
