/*
 * Checked exception that wraps a failure to turn reply bytes into records.
 */
package com.miteria.commons.as400.monitor;

public class RecordParsingException extends Exception {
    public RecordParsingException(Throwable cause) {
        super(cause);
    }
}
