package com.miteria.commons.spring.io;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Reads the whole request body when it is built, so the body can be read before the handler
 * does, and still hands it to the handler.
 */
public class CachedRequestWrapper extends HttpServletRequestWrapper {

    private final byte[] content;

    public CachedRequestWrapper(HttpServletRequest request) throws IOException {
        super(request);
        // The container parses a form's parameters from its body first, so the handler still gets them.
        request.getParameterMap();
        this.content = request.getInputStream().readAllBytes();
    }

    public byte[] getContentAsByteArray() {
        return content;
    }

    @Override
    public ServletInputStream getInputStream() {
        ByteArrayInputStream in = new ByteArrayInputStream(content);
        return new ServletInputStream() {
            @Override
            public int read() {
                return in.read();
            }

            @Override
            public boolean isFinished() {
                return in.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public BufferedReader getReader() {
        Charset charset = Optional.ofNullable(getCharacterEncoding()).map(Charset::forName).orElse(StandardCharsets.ISO_8859_1);
        return new BufferedReader(new InputStreamReader(getInputStream(), charset));
    }
}
