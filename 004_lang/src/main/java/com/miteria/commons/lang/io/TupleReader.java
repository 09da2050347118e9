/*
 * Source of tuples, giving an empty Optional when none remain.
 */
package com.miteria.commons.lang.io;

import java.util.Optional;

public interface TupleReader
{
    Optional<Tuple> nextTuple() throws Exception;
}
