package com.miteria.commons.examples.tracing;

import com.miteria.commons.tracing.DefaultsConfiguration;
import com.miteria.commons.tracing.PayloadTracer;
import com.miteria.commons.tracing.Traceable;
import com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor;
import com.miteria.commons.tracing.interceptor.RequestLog;
import com.miteria.commons.tracing.interceptor.TraceSpan;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(OutputCaptureExtension.class)
class DefaultTracerTest {

    /**
     * A traceable application with no PayloadTracer bean, whose /pay span asks for the query
     * string.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Traceable
    @RestController
    static class NoTracerApplication {
        @TraceSpan(request = @RequestLog(queryString = true))
        @PostMapping("/pay")
        String pay(@RequestBody String body) {
            return body;
        }
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class UntracedApplication {
    }

    @Test
    void usesTheDefaultTracerWhenTheApplicationHasNone(CapturedOutput output) {
        try (ConfigurableApplicationContext context = SpringApplication.run(NoTracerApplication.class, "--server.port=0")) {
            // The default tracer is a class declared inside DefaultsConfiguration, which
            // getEnclosingClass shows.
            assertEquals(DefaultsConfiguration.class, context.getBean(PayloadTracer.class).getClass().getEnclosingClass());
        }
        // The notice that a PayloadTracer implementation is required appears in the output
        // captured during that run.
        assertTrue(output.getOut().contains("IMPLEMENTATION OF A com.miteria.commons.tracing.PayloadTracer instance is required"));

        try (ConfigurableApplicationContext context = SpringApplication.run(UntracedApplication.class, "--server.port=0")) {
            assertTrue(context.getBeansOfType(PayloadTracer.class).isEmpty());
        }
    }

    @Test
    void tracesADefaultSpanWithoutAQueryString(CapturedOutput output) throws Exception {
        String url;
        // The DummyTracer logger is set to DEBUG for this run, and the span lines checked below
        // are expected at that level.
        try (ConfigurableApplicationContext context = SpringApplication.run(NoTracerApplication.class, "--server.port=0", "--logging.level.DummyTracer=DEBUG")) {
            url = "http://localhost:" + context.getEnvironment().getProperty("local.server.port") + "/pay";
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
                    .POST(HttpRequest.BodyPublishers.ofString("{\"n\":1}")).header("Content-Type", "application/json").build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, response.statusCode());
            assertEquals("{\"n\":1}", response.body());
        }
        // The span output starts with the method and the full URL, and the request tags follow on
        // the next line.
        assertTrue(output.getOut().contains("POST " + url + "\nbisa.request."));
        // The request had no query string, yet the query_string tag is still logged, with an empty
        // value.
        assertTrue(output.getOut().contains("bisa.request.query_string=\n"));
    }

    @Test
    void tracesThePathsOfTheConfiguration() {
        try (ConfigurableApplicationContext context = SpringApplication.run(TracingExampleApplication.class, "--server.port=0",
                "--commons.interceptors.tracing-interception-paths=/api/**,/echo")) {
            // The comma-separated property binds to the String[] of RequestInterceptorProperties
            // and reaches the interceptor as a set of two patterns.
            assertEquals(Set.of("/api/**", "/echo"), context.getBean(PayloadTracingInterceptor.class).getHandlerInterceptorPaths());
        }
        try (ConfigurableApplicationContext context = SpringApplication.run(TracingExampleApplication.class, "--server.port=0")) {
            assertEquals(Set.of("/**"), context.getBean(PayloadTracingInterceptor.class).getHandlerInterceptorPaths());
        }
    }
}
