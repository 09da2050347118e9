/*
 * Sink for tuples written singly or drained from a TupleReader.
 */
package com.miteria.commons.lang.io;

public interface TupleWriter
{
    <T extends TupleWriter> T writeTuple( Tuple tuple ) throws Exception;

    <T extends TupleWriter> T write( TupleReader tupleReader ) throws Exception;
}
