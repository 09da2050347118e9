/*
 * Reads a text resource through the system class loader into one string, or returns null when the
 * resource is not found.
 */
package com.miteria.commons.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Class for retrieval of classpath-based resources
 *
 */
public class Resources {
	
    public static String readResourceContents(String cpResource) throws IOException {
        return readResourceContents(cpResource, Charset.defaultCharset());
    }

    public static String readResourceContents(String cpResource, Charset charset) throws IOException {
        // A null charset falls back to the platform default.
        String charsetName = Optional.ofNullable(charset).orElse(Charset.defaultCharset()).name();
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();

        try (InputStream is = classLoader.getResourceAsStream(cpResource)) {
            if (is != null) {
                try (InputStreamReader isr = new InputStreamReader(is, charsetName)) {
                    try (BufferedReader reader = new BufferedReader(isr)) {
                        // Lines are joined with the platform separator, so CRLF endings become the
                        // local separator and a final line break is dropped.
                        return reader.lines().collect(Collectors.joining(System.lineSeparator()));
                    }
                }
            }
        }

        return null;
    }
	
}
