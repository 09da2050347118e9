/*
 * Contract for validators that check a document stream against a schema stream and throw
 * DocumentValidationException on failure.
 */
package com.miteria.commons.ci.pipeline.commands;

import java.io.InputStream;

import org.apache.commons.cli.CommandLine;

public interface DocumentValidator {

    public static void findValidator(CommandLine commandLine) {
    }

    public void validate(InputStream schema, InputStream document) throws DocumentValidationException;
}
