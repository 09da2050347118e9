/*
 * Checked exception that extends Throwable directly rather than Exception, so a catch (Exception
 * e) block does not catch it.
 */
package com.miteria.commons.as400.core;

public class AS400Error extends Throwable {
    public AS400Error(Throwable cause) {
        super(cause);
    }

    public AS400Error(String message) {
        super(message);
    }

    public AS400Error(String message, Throwable cause) {
        super(message, cause);
    }
}
