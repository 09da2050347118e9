package com.miteria.commons.spring.rest.interceptors;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.bind.DefaultValue;

/**
 * The paths the tracing interceptor is registered on: commons.interceptors.tracing-interception-paths.
 */
@ConfigurationProperties("commons.interceptors")
public record RequestInterceptorProperties(@DefaultValue("/**") String[] tracingInterceptionPaths) {
}
