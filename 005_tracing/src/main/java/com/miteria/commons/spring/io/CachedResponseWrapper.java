package com.miteria.commons.spring.io;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.util.ContentCachingResponseWrapper;

/**
 * Keeps the response body, readable with getContentAsByteArray(), until copyBodyToResponse().
 */
public class CachedResponseWrapper extends ContentCachingResponseWrapper {

    public CachedResponseWrapper(HttpServletResponse response) {
        super(response);
    }
}
