package com.miteria.commons.ci.pipeline.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Reads http:// and https:// resources with a GET; they are never written.
 */
public class HttpResourceHandler implements ResourceHandler {

    final URI uri;

    /**
     * Probe instance, used only for the factory's isReadable and isWriteable checks.
     */
    protected HttpResourceHandler() {
        this.uri = null;
    }

    protected HttpResourceHandler(String url) {
        this.uri = URI.create(url);
    }

    @Override
    public URI resourceURI() {
        return uri;
    }

    @Override
    public InputStream inputStream() throws IOException {
        return uri.toURL().openStream();
    }

    @Override
    public OutputStream outputStream() throws IOException {
        throw new IOException("Unable to write to " + uri);
    }

    @Override
    public boolean isReadable(String resourcePath) {
        return resourcePath != null && (resourcePath.startsWith("http://") || resourcePath.startsWith("https://"));
    }

    @Override
    public boolean isWriteable(String resourcePath) {
        return false;
    }
}
