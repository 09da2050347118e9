package com.miteria.commons.as400.core;

/**
 * A function mapping a value of type X to a value of type Y.
 */
@FunctionalInterface
public interface CheckedFunction<X,Y> {


	/**
	 * Declares no checked exceptions, so apply cannot throw them.
	 */
	Y apply(X x);

}
