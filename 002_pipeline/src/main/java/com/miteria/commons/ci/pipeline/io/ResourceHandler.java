/*
 * Abstracts a resource reached by path: streams to read or write it, its URI, and the probes the
 * factory uses to decide whether a handler class can serve a path.
 */
package com.miteria.commons.ci.pipeline.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public interface ResourceHandler {

    InputStream inputStream() throws IOException;

    OutputStream outputStream() throws IOException;

    boolean isReadable(String resourcePath);

    boolean isWriteable(String resourcePath);

    URI resourceURI();
}
