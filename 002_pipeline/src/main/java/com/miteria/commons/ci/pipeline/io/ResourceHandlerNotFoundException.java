/*
 * Signals that no registered handler accepts a path; as an IOException, it passes through callers
 * that declare IOException.
 */
package com.miteria.commons.ci.pipeline.io;

import java.io.IOException;

public class ResourceHandlerNotFoundException extends IOException {

    public ResourceHandlerNotFoundException(String message) {
        super(message);
    }
}
