package com.miteria.commons.tracing.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the metadata qualifiers to do tracing in a response log.
 *
 * @see TraceSpan
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ResponseLog {

    /**
     * Defines the required fields to log.
     *
     * @return A collection of lowercase names of the expected header attributes to track in a {@link com.miteria.commons.tracing.SpanLog}.
     */
    String[] headers() default {};

    /**
     * Flag to add the time when the response was sent.
     *
     * @return <code>true</code> if it is required to add as a tracing entry, <code>false</code> if not needed.
     */
    boolean timestamp() default true;

    /**
     * Defines the fields to be masked in the content sent to the client in a response.
     *
     * @return A {@link MaskPayload} of the expect contents to be masked.
     */
    MaskPayload maskPayload() default @MaskPayload;
}
