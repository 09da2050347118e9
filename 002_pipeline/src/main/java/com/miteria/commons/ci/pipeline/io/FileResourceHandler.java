/*
 * Reads and writes a local file through java.io streams and answers the factory's path probes.
 * Instances built with the no-argument constructor only answer the probes, and the factory creates
 * a working instance through the String constructor.
 */
package com.miteria.commons.ci.pipeline.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class FileResourceHandler implements ResourceHandler {

    /**
     * Null in probe instances; otherwise it is fixed to one path for the handler's lifetime.
     */
    final File file;

    protected FileResourceHandler() {
        this.file = null;
    }

    protected FileResourceHandler(String file) {
        this.file = new File(file);
    }


    @Override
    public URI resourceURI() {
        return file.toURI();
    }


    @Override
    public InputStream inputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream outputStream() throws IOException {
        // Opening the stream truncates an existing file or creates a new one.
        return new FileOutputStream(file);
    }

    @Override
    public boolean isReadable(String resourcePath) {
        File file = new File(resourcePath);
        // True exactly when the path exists, since a directory or a file always exists.
        return file.exists() || file.isDirectory() || file.isFile();
    }

    @Override
    public boolean isWriteable(String resourcePath) {
        File file = new File(resourcePath);
        // Accepts existing paths, or new ones whose parent directory exists; the orchestrator
        // passes absolute paths, so a parent is present.
        return file.exists() || file.isDirectory() || (file.getParentFile().exists() && file.getParentFile().isDirectory());
    }
}
