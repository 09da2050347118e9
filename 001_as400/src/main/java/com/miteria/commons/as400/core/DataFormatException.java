package com.miteria.commons.as400.core;

/**
 * A value that a record field does not take; the cause tells why.
 */
public class DataFormatException extends Exception {

    public DataFormatException(Throwable cause) {
        super(cause);
    }
}
