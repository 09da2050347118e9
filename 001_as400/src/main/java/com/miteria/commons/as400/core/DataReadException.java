package com.miteria.commons.as400.core;

/**
 * A failed read of an IBM i object, such as a data area.
 */
public class DataReadException extends Exception {

    public DataReadException(Throwable cause) {
        super(cause);
    }
}
