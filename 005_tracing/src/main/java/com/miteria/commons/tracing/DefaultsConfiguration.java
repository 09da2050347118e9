/*
 * Registers a fallback PayloadTracer for when the Spring context holds none, so the tracing
 * interceptor always has a tracer to call. The fallback logs one warning when it is created, then
 * writes request and response tags and payloads to a logger at debug level only.
 */
package com.miteria.commons.tracing;

import com.miteria.commons.lang.Strings;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The class-level condition skips this whole configuration once any PayloadTracer bean exists, and
 * the method-level condition repeats that check for the bean's return type.
 */
@Configuration
@ConditionalOnMissingBean(PayloadTracer.class)
public class DefaultsConfiguration {

    /**
     * Provides the <code>DEFAULT</code> implementation of a payload tracer.
     * Would only be loaded if the application doesn't provide such a class implementation at spring this context level.
     *
     * @return An implementation of {@link PayloadTracer}.
     */
    @ConditionalOnMissingBean
    @Bean
    public PayloadTracer getDefault() {
        return new PayloadTracer() {

            // Output appears only when debug logging is enabled for the logger named
            // "DummyTracer".
            final Logger logger = LogManager.getLogger("DummyTracer");

            {
                // This is an instance initializer, so the warning is logged once, when the bean is
                // instantiated.
                logger.warn("! ! ! IMPLEMENTATION OF A {} instance is required in the Spring application context, this application is using a dummy implementation to handle the traces ! ! !",
                        PayloadTracer.class.getName());
            }

            @Override
            public void doTraceOnRequest(final SpanLog spanLog, final HttpServletRequest request, final byte[] requestContentsData) {
                // Tags print one per line as key=value. spanTagsToMap uses Collectors.toMap, so
                // two tags with the same key, such as headers {"a", "a"}, throw
                // IllegalStateException here.
                logger.debug("Request sent: \n{} {}\n{}",
                        request.getMethod(),
                        request.getRequestURL().toString(),
                        spanLog.spanTagsToMap()
                                .entrySet()
                                .stream()
                                .map(e -> Strings.arrange("{}={}", e.getKey(), e.getValue()))
                                .collect(Collectors.joining("\n")));
                // The bytes are decoded with the platform default charset, whatever encoding the
                // body declares.
                logger.debug("Request payload:{}", new String(requestContentsData));
            }

            @Override
            public void doTraceOnResponse(final SpanLog spanLog, final HttpServletResponse response, final byte[] responseContentsData) {
                // The response line carries only the status, because the method and URL are
                // already logged on the request side.
                logger.debug("Response HTTP status: {}\n{}",
                        response.getStatus(),
                        spanLog.spanTagsToMap()
                                .entrySet()
                                .stream()
                                .map(e -> Strings.arrange("{}={}", e.getKey(), e.getValue()))
                                .collect(Collectors.joining("\n")));
                logger.debug("Response payload:{}", new String(responseContentsData));
            }
        };
    }
}
