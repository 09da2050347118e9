/*
 * Runs a Callable and turns any thrown Exception into null, or into an empty Optional; Errors
 * still propagate.
 */
package com.miteria.commons.lang;

import java.util.Optional;
import java.util.concurrent.Callable;

public class ObjectHelper {

	public static <T> Optional<T> optionalOf(Callable<T> callable) {
		return Optional.ofNullable(valueOrNull(callable));
	}
	
	public static <T> T valueOrNull(Callable<T> callable) {
		try {
			return callable.call();
		} catch (Exception e) {
			return null;
		}
	}
	
}
