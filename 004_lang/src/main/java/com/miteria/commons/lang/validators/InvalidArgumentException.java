/*
 * Unchecked exception raised by the Args checks; handlers for IllegalArgumentException also catch
 * it.
 */
package com.miteria.commons.lang.validators;

public class InvalidArgumentException extends IllegalArgumentException {

    public InvalidArgumentException() {
    }

    public InvalidArgumentException(String message) {
        super(message);
    }
}
