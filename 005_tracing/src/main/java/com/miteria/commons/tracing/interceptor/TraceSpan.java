package com.miteria.commons.tracing.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to used in a {@link org.springframework.web.bind.annotation.RequestMapping} to define the
 * trace span.
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface TraceSpan {
    // By default, request tracing records all parameters, the timestamp and one empty-name header
    // tag.
    RequestLog request() default @RequestLog;

    // By default, response tracing records the timestamp and no header.
    ResponseLog response() default @ResponseLog;
}
