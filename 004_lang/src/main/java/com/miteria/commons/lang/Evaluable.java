/*
 * Produces a value of type T each time evaluate is called.
 */
package com.miteria.commons.lang;

public interface Evaluable<T> {

	T evaluate();

}
