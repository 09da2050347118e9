/*
 * A forward cursor over a row of values. Each next call reads the value at the current position
 * and moves past it, with the typed variants parsing that value. readIndex reports the position.
 */
package com.miteria.commons.lang.io;

import java.math.BigDecimal;
import java.time.Instant;

public interface Tuple
{
    <D> D getData();

    boolean hasNext();

    String nextString() throws IndexOutOfBoundsException;

    <O> O nextObject() throws IndexOutOfBoundsException;

    <O> O nextObject( int index ) throws IndexOutOfBoundsException;

    Integer nextInt() throws IndexOutOfBoundsException, NumberFormatException;

    Long nextLong() throws IndexOutOfBoundsException, NumberFormatException;

    BigDecimal nextBigDecimal() throws IndexOutOfBoundsException, NumberFormatException;

    Boolean nextBoolean() throws IndexOutOfBoundsException, NumberFormatException;

    Instant nextInstant();

    /**
     * Returns the read position
     */
    int readIndex();
}
