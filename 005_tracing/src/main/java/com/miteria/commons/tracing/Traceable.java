package com.miteria.commons.tracing;

import com.miteria.commons.spring.io.EnableCachingRequestResponse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the interceptor {@link com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor} to be available in a Spring-based application.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@EnableCachingRequestResponse
public @interface Traceable {
}
