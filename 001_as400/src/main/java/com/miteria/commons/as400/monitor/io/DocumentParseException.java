/*
 * Checked wrapper for any failure while reading the request document.
 */
package com.miteria.commons.as400.monitor.io;

public class DocumentParseException extends Exception {
    public DocumentParseException(final Throwable cause) {
        super(cause);
    }
}
