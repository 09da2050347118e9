package com.miteria.commons.tracing.interceptor;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines the metadata qualifiers to do tracing in a request log.
 *
 * @see TraceSpan
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequestLog {

    /**
     * Defines the required fields to log.
     *
     * @return A collection of lowercase names of the expected header attributes to track in a {@link com.miteria.commons.tracing.SpanLog}.
     */
    String[] headers() default {""};

    /**
     * Flag to add the time when the request was received.
     *
     * @return <code>true</code> if it is required to add as a tracing entry, <code>false</code> if not needed.
     */
    boolean timestamp() default true;

    /**
     * Defines the required fields parameters to log.
     *
     * @return A collection of names of the expected parameters attributes to track in a {@link com.miteria.commons.tracing.SpanLog}.
     */
    String[] params() default {"*"};

    /**
     * Flag to add the remote address from the request sender.
     *
     * @return <code>true</code> if it is required to add as a tracing entry, <code>false</code> if not needed.
     */
    boolean remoteAddress() default false;

    /**
     * Flag to add the request URI.
     *
     * @return <code>true</code> if it is required to add as a tracing entry, <code>false</code> if not needed.
     */
    boolean uri() default false;

    /**
     * Flag to add the request query string.
     *
     * @return <code>true</code> if it is required to add as a tracing entry, <code>false</code> if not needed.
     */
    boolean queryString() default false;

    /**
     * Flag to add the request URL.
     *
     * @return <code>true</code> if it is required to add as a tracing entry, <code>false</code> if not needed.
     */
    boolean url() default false;


    /**
     * Defines the fields to be masked in the content sended by the client in a request.
     *
     * @return A {@link MaskPayload} of the expect contents to be masked.
     */
    MaskPayload maskPayload() default @MaskPayload;
}
