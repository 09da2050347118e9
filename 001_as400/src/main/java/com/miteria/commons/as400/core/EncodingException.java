package com.miteria.commons.as400.core;

/**
 * Unchecked, so getters used inside lambdas need no catch: an encoding the JVM lacks.
 */
public class EncodingException extends RuntimeException {

    public EncodingException(Throwable cause) {
        super(cause);
    }
}
