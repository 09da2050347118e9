/*
 * Collects trace data for Spring MVC handler methods annotated with @TraceSpan and passes it to
 * the injected PayloadTracer. For each intercepted path, preHandle builds a fresh SpanLog of
 * key/value tags from the RequestLog settings, and postHandle builds one from the ResponseLog
 * settings. Payload bytes come from the cached request or response wrapper when there is one. They
 * are masked by field name through a JSON FieldMasker when MaskPayload asks for it, and otherwise
 * pass through unchanged. Without a wrapper, a fixed placeholder text is sent instead of the
 * payload.
 */
package com.miteria.commons.tracing.interceptor;

import com.miteria.commons.spring.io.CachedRequestWrapper;
import com.miteria.commons.spring.io.CachedResponseWrapper;
import com.miteria.commons.spring.rest.interceptors.HandlerInterceptorAdapter;
import com.miteria.commons.spring.rest.interceptors.HandlerMethodInterceptor;
import com.miteria.commons.spring.rest.interceptors.InterceptorFilter;
import com.miteria.commons.spring.rest.interceptors.RequestInterceptorProperties;
import com.miteria.commons.tracing.PayloadTracer;
import com.miteria.commons.tracing.SpanLog;
import com.miteria.commons.tracing.SpanLogEntry;
import com.miteria.commons.tracing.content.FieldMasker;
import com.jsoniter.spi.Config;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.InvalidMediaTypeException;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;

/**
 * Provides the capability to intercept a {@link HandlerMethod} to trace data from {@link RequestLog} and {@link ResponseLog}.
 * In order to determine if a <code>HandlerMethod</code> should be traced with this interceptor, the method has
 * to be marked with the annotation <code>@TraceSpan</code>.
 * <p>
 * The data collected from each request or response log will be aggregated in a {@link SpanLog} object that will be
 * provided as an argument to the method {@link PayloadTracer#doTraceOnRequest} and
 * {@link PayloadTracer#doTraceOnResponse}.
 * <p>
 * This class does not do something with the tracing data, it only collects the information and provides the logic
 * to handle the data source in the appropriate method.
 *
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class PayloadTracingInterceptor implements InterceptorFilter {

    /**
     * This is the only sink for collected data. When the application defines no PayloadTracer
     * bean, DefaultsConfiguration supplies one that logs at debug level.
     */
    private final PayloadTracer payloadTracer;
    /**
     * Field-injected after the constructor runs, so getHandlerInterceptorPaths works only once
     * Spring has finished wiring this bean.
     */
    @Autowired
    private RequestInterceptorProperties interceptorProperties;

    @Autowired
    public PayloadTracingInterceptor(final PayloadTracer payloadTracer) {
        this.payloadTracer = payloadTracer;
    }

    @Override
    public Set<String> getHandlerInterceptorPaths() {
        String[] paths = interceptorProperties.tracingInterceptionPaths();
        // Collecting into a set drops duplicate paths and the configured order; for example,
        // {"/a", "/a", "/b"} yields two paths.
        return Stream.of(paths).collect(Collectors.toSet());
    }

    @Override
    public HandlerInterceptorAdapter getHandlerInterceptor() {
        // A new anonymous interceptor is built on every call. It keeps no state of its own and
        // uses payloadTracer and the private helpers of this class.
        return new HandlerMethodInterceptor() {

            @Override
            protected void preHandle(HttpServletRequest request, HttpServletResponse response, final HandlerMethod handlerMethod) {
                // findAnnotation also checks meta-annotations and the same method in superclasses
                // and interfaces, so an annotation on an overridden method still counts.
                final TraceSpan span = AnnotationUtils.findAnnotation(handlerMethod.getMethod(), TraceSpan.class);
                // Methods without @TraceSpan are skipped silently even when their path is
                // intercepted, so the tracer is never called for them.
                if (null == span) return;
                final RequestLog requestLog = span.request();
                final SpanLog traceSpan = handleRequestTraceableConfig(requestLog, request);
                final MaskPayload maskPayload = requestLog.maskPayload();
                // The cached contents are only available when the request was wrapped
                final ByteArrayInputStream inputStream = CachedRequestWrapper.class.isAssignableFrom(request.getClass())
                        ? maskFields(maskPayload, ((CachedRequestWrapper) request).getContentAsByteArray(), request.getHeader(HttpHeaders.CONTENT_TYPE))
                        : new ByteArrayInputStream("Not loaded. Payload readable only once".getBytes(StandardCharsets.UTF_8));
                // The tracer receives either the cached body, masked where configured, or the
                // placeholder bytes. readAllBytes on a ByteArrayInputStream cannot throw, so no
                // IOException handling is needed.
                payloadTracer.doTraceOnRequest(traceSpan, request, inputStream.readAllBytes());
            }

            @Override
            protected void postHandle(HttpServletRequest request, HttpServletResponse response, final HandlerMethod handlerMethod) {
                // The annotation is looked up again instead of being carried over from preHandle,
                // because the interceptor keeps no per-request state.
                final TraceSpan span = AnnotationUtils.findAnnotation(handlerMethod.getMethod(), TraceSpan.class);
                if (null == span) return;
                final ResponseLog responseLog = span.response();
                final SpanLog traceSpan = handleResponseTraceableConfig(responseLog, response);
                final MaskPayload maskPayload = responseLog.maskPayload();
                // The cached contents are only available when the response was wrapped
                final ByteArrayInputStream inputStream = CachedResponseWrapper.class.isAssignableFrom(response.getClass())
                        ? maskFields(maskPayload, ((CachedResponseWrapper) response).getContentAsByteArray(), response.getHeader(HttpHeaders.CONTENT_TYPE))
                        : new ByteArrayInputStream("Not loaded. Payload readable only once".getBytes(StandardCharsets.UTF_8));
                // Traces whatever the response wrapper has cached by this point, masked by the
                // ResponseLog settings rather than the RequestLog ones.
                payloadTracer.doTraceOnResponse(traceSpan, response, inputStream.readAllBytes());
            }
        };
    }


    /**
     * Builds request tags under the "bisa.request." prefix in a fixed order: headers, parameters,
     * then remote address, URI, URL, query string and timestamp, each as its flag allows.
     */
    private SpanLog handleRequestTraceableConfig(final RequestLog requestLog, final HttpServletRequest request) {
        final SpanLog span = new SpanLog();
        // A null RequestLog yields a span that holds only a timestamp tag.
        if (requestLog != null) {
            //Headers
            String[] values = requestLog.headers();
            if (values.length > 0) {
                Iterator<String> headerNames;
                // A lone "*" means every header the request carries; any other list is used
                // literally, so {"a", "*"} looks up a header named "*". The default {""} also
                // takes the literal branch and yields a single tag whose key is the bare prefix.
                if (values.length == 1 && "*".equals(values[0])) {
                    headerNames = request.getHeaderNames().asIterator();
                } else {
                    headerNames = Arrays.asList(values).iterator();
                }
                while (headerNames.hasNext()) {
                    String headerName = headerNames.next();
                    // getHeader returns only the first value of a repeated header, and an absent
                    // header is recorded with an empty value rather than skipped.
                    span.addTag(SpanLogEntry.of("bisa.request.header." + headerName, Optional.ofNullable(request.getHeader(headerName)).orElse("")));
                }
            }


            //Parameters
            values = requestLog.params();
            if (values.length > 0) {
                Iterator<String> paramNames;
                if (values.length == 1 && "*".equals(values[0])) {
                    // With the "*" default, every parameter is recorded, which for servlet
                    // requests covers both query-string and form parameters.
                    paramNames = request.getParameterNames().asIterator();
                } else {
                    paramNames = Arrays.asList(values).iterator();
                }
                while (paramNames.hasNext()) {
                    String paramName = paramNames.next();
                    final String[] parameterValues = request.getParameterValues(paramName);
                    final String tagKey = "bisa.request.param." + paramName;
                    // A named parameter that the request lacks is still recorded, with an empty
                    // value.
                    if (parameterValues == null) {
                        span.addTag(SpanLogEntry.of(tagKey, ""));
                        continue;
                    }
                    // Repeated parameters are joined with ", ", so ?id=1&id=2 gives "1, 2", while
                    // a single value is used as is.
                    span.addTag(SpanLogEntry.of(tagKey,
                            (parameterValues.length > 1 ? String.join(", ", parameterValues) : Optional.ofNullable(parameterValues[0]).orElse(""))));
                }
            }

            if (requestLog.remoteAddress()) {
                span.addTag(SpanLogEntry.of("bisa.request.remote_address", request.getRemoteAddr()));
            }
            if (requestLog.uri()) {
                span.addTag(SpanLogEntry.of("bisa.request.uri", request.getRequestURI()));
            }
            if (requestLog.url()) {
                span.addTag(SpanLogEntry.of("bisa.request.url", request.getRequestURL().toString()));
            }
            if (requestLog.queryString()) {
                span.addTag(SpanLogEntry.of("bisa.request.query_string", Optional.ofNullable(request.getQueryString()).orElse("")));
            }
            if (requestLog.timestamp()) {
                // The time comes from the system clock in the default zone and is formatted as ISO
                // local date-time with no offset, so readers need to know the server's zone.
                span.addTag(SpanLogEntry.of("bisa.request.timestamp", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)));
            }
        } else {
            span.addTag(SpanLogEntry.of("bisa.request.timestamp", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)));
        }
        return span;
    }


    /**
     * Mirrors the request side for responses, producing only header tags and a timestamp under the
     * "bisa.response." prefix.
     */
    private SpanLog handleResponseTraceableConfig(final ResponseLog responseLog, final HttpServletResponse response) {
        final SpanLog span = new SpanLog();
        if (responseLog != null) {
            //Headers
            String[] values = responseLog.headers();
            if (values.length > 0) {
                Iterator<String> headerNames;
                if (values.length == 1 && "*".equals(values[0])) {
                    headerNames = response.getHeaderNames().iterator();
                } else {
                    headerNames = Arrays.asList(values).iterator();
                }
                while (headerNames.hasNext()) {
                    String headerName = headerNames.next();
                    // As on the request side, only the first value of a repeated header is kept,
                    // and missing headers become empty strings.
                    span.addTag(SpanLogEntry.of("bisa.response.header." + headerName, Optional.ofNullable(response.getHeader(headerName)).orElse("")));
                }
            }
            if (responseLog.timestamp()) {
                // The timestamp is taken when postHandle runs, so the gap from the request
                // timestamp covers the handler's execution.
                span.addTag(SpanLogEntry.of("bisa.response.timestamp", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)));
            }

        } else {
            span.addTag(SpanLogEntry.of("bisa.response.timestamp", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)));
        }
        return span;
    }

    /**
     * Masking happens only when all of these hold: at least one field name, a non-empty body, and
     * a JSON or absent content type. In every other case the bytes pass through unchanged, and a
     * null array becomes an empty one.
     */
    private ByteArrayInputStream maskFields(final MaskPayload maskPayload, final byte[] byteArray, final String contentType) {
        final byte[] data = Optional.ofNullable(byteArray).orElse(new byte[0]);
        if (maskPayload.fieldNames().length > 0) {
            String[] requiredFieldsToMask = maskPayload.fieldNames();

            if (data.length > 0) {
                if (isJsonContentType(contentType)) {
                    // Only this branch applies indentionStep, escapeUnicode and omitDefaultValue,
                    // by building a dedicated jsoniter Config. The masker replaces each matching
                    // field's value, at any depth, with "******".
                    if (maskPayload.formatContentsAfterMask()) {
                        return FieldMasker
                                .jsonMasker(requiredFieldsToMask)
                                .maskFields(data, new Config.Builder()
                                        .indentionStep(maskPayload.indentionStep())
                                        .escapeUnicode(maskPayload.escapeUnicode())
                                        .omitDefaultValue(maskPayload.omitDefaultValue())
                                        .build());
                    } else {
                        // The body is parsed and serialized again with jsoniter's current global
                        // config, so whitespace and key order can differ from the raw bytes.
                        return FieldMasker
                                .jsonMasker(requiredFieldsToMask)
                                .maskFields(data);
                    }
                } else if (MediaType.APPLICATION_XML_VALUE.equals(contentType)) {
                    // The comparison is exact, so "application/xml;charset=UTF-8" gets no warning.
                    // Either way, the XML body falls through and is returned unmasked.
                    LogManager.getLogger(getClass()).warn("MIME TYPE not supported [{}]", contentType);
                }
            }
        }
        return new ByteArrayInputStream(data);
    }

    private static boolean isJsonContentType(final String contentType) {
        // A missing Content-Type is treated as JSON, so such a body is still parsed for masking.
        if (contentType == null) {
            return true;
        }
        try {
            // equalsTypeAndSubtype ignores parameters, so "application/json;charset=UTF-8" matches
            // while "application/problem+json" does not.
            return MediaType.APPLICATION_JSON.equalsTypeAndSubtype(MediaType.parseMediaType(contentType));
        } catch (InvalidMediaTypeException e) {
            // A header that cannot be parsed counts as non-JSON, which leaves the body unmasked.
            return false;
        }
    }

}
