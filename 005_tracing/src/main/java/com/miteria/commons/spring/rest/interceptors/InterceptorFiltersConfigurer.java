/*
 * Takes every InterceptorFilter bean through the constructor. When Spring MVC builds its
 * interceptor registry, it registers each filter's interceptor limited to that filter's path
 * patterns.
 */
package com.miteria.commons.spring.rest.interceptors;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the interceptor of each {@link InterceptorFilter} bean on its paths.
 */
@Configuration
public class InterceptorFiltersConfigurer implements WebMvcConfigurer {

    private final List<InterceptorFilter> interceptorFilters;

    public InterceptorFiltersConfigurer(List<InterceptorFilter> interceptorFilters) {
        this.interceptorFilters = interceptorFilters;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // The path set is turned into an array of patterns. An empty set adds no pattern, and
        // Spring MVC then applies the interceptor to every path.
        interceptorFilters.forEach(filter -> registry.addInterceptor(filter.getHandlerInterceptor())
                .addPathPatterns(filter.getHandlerInterceptorPaths().toArray(String[]::new)));
    }
}
