package com.miteria.commons.tracing;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Service to implement tracing features in order to trace request timestamps, request and response payloads with an
 * annotation {@link com.miteria.commons.tracing.interceptor.TraceSpan}.
 *
 */
public interface PayloadTracer {

    /**
     * Method executed by the {@link com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor} in order to used the {@link SpanLog} data.
     * The implementation of this method can log data or save it in a database, filesystem etc.
     *
     * @param spanLog             A {@link SpanLog} created by the {@link com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor} interceptor.
     * @param request             The current servlet request.
     * @param requestContentsData The raw <code>bytes</code> of data of the request.
     */
    void doTraceOnRequest(final SpanLog spanLog, final HttpServletRequest request, final byte[] requestContentsData);


    /**
     * Method executed by the {@link com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor} in order to used the {@link SpanLog} data.
     * The implementation of this method can log data or save it in a database, filesystem etc.
     *
     * @param spanLog              A {@link SpanLog} created by the {@link com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor} interceptor.
     * @param response             The current servlet response about to be sent to the request consumer.
     * @param responseContentsData The raw <code>bytes</code> of data of the response.
     */
    void doTraceOnResponse(final SpanLog spanLog, final HttpServletResponse response, final byte[] responseContentsData);
}
