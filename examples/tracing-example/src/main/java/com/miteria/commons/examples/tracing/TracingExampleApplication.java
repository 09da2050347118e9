/*
 * A web application marked @Traceable, which lets the tracing auto-configuration apply. POST /echo
 * returns its body with the request's content type. Its TraceSpan logs the request's X-Channel
 * header, URI and body with pin masked, and the response's Content-Type header and body with pin
 * masked. GET /hello carries no span. The application's own PayloadTracer bean takes the place of
 * the default one and writes both sides to the log.
 */
package com.miteria.commons.examples.tracing;

import com.miteria.commons.tracing.PayloadTracer;
import com.miteria.commons.tracing.SpanLog;
import com.miteria.commons.tracing.Traceable;
import com.miteria.commons.tracing.interceptor.MaskPayload;
import com.miteria.commons.tracing.interceptor.RequestLog;
import com.miteria.commons.tracing.interceptor.ResponseLog;
import com.miteria.commons.tracing.interceptor.TraceSpan;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/**
 * Example web application: POST /echo is traced, with "pin" masked; GET /hello is not.
 */
@SpringBootApplication
@Traceable
@RestController
public class TracingExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(TracingExampleApplication.class, args);
    }

    @PostMapping("/echo")
    @TraceSpan(request = @RequestLog(headers = {"X-Channel"}, uri = true, maskPayload = @MaskPayload(fieldNames = {"pin"})),
            response = @ResponseLog(headers = {HttpHeaders.CONTENT_TYPE}, maskPayload = @MaskPayload(fieldNames = {"pin"})))
    public ResponseEntity<String> echo(@RequestBody String body, @RequestHeader(HttpHeaders.CONTENT_TYPE) String contentType) {
        // The response's Content-Type copies the request's, so a JSON request gives a JSON
        // response whose pin the response masking also hides.
        return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType)).body(body);
    }

    @GetMapping("/hello")
    public String hello() {
        return "hello";
    }

    @Bean
    public PayloadTracer loggingPayloadTracer() {
        // Both methods log the span's tags, then the URI or status, then the already masked
        // payload decoded as UTF-8.
        return new PayloadTracer() {
            final Logger logger = LoggerFactory.getLogger("PayloadTracer");

            @Override
            public void doTraceOnRequest(SpanLog spanLog, HttpServletRequest request, byte[] requestContentsData) {
                logger.info("Request {} {}: {}", spanLog.spanTagsToMap(), request.getRequestURI(), new String(requestContentsData, StandardCharsets.UTF_8));
            }

            @Override
            public void doTraceOnResponse(SpanLog spanLog, HttpServletResponse response, byte[] responseContentsData) {
                logger.info("Response {} {}: {}", spanLog.spanTagsToMap(), response.getStatus(), new String(responseContentsData, StandardCharsets.UTF_8));
            }
        };
    }
}
