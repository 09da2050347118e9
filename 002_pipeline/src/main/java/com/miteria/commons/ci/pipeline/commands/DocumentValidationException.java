/*
 * Checked exception for validation failures; it extends Throwable directly rather than Exception.
 */
package com.miteria.commons.ci.pipeline.commands;

public class DocumentValidationException extends Throwable {

    public DocumentValidationException(String message) {
        super(message);
    }
}
