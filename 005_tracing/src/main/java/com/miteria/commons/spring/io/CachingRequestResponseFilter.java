package com.miteria.commons.spring.io;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Wraps every request and response in their caching wrappers, and copies the cached response
 * body out at the end.
 */
public class CachingRequestResponseFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        CachedResponseWrapper cachedResponse = new CachedResponseWrapper(response);
        try {
            chain.doFilter(new CachedRequestWrapper(request), cachedResponse);
        } finally {
            cachedResponse.copyBodyToResponse();
        }
    }
}
