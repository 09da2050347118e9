/*
 * A function whose apply may throw any Throwable, checked or not.
 */
package com.miteria.commons.lang;

@FunctionalInterface
public interface CheckedFunction<X,Y> {

	Y apply(X x) throws Throwable;

}
