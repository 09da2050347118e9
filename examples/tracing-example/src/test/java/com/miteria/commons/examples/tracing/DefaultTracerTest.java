package com.miteria.commons.examples.tracing;

import com.miteria.commons.tracing.DefaultsConfiguration;
import com.miteria.commons.tracing.PayloadTracer;
import com.miteria.commons.tracing.Traceable;
import com.miteria.commons.tracing.interceptor.PayloadTracingInterceptor;

import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.jupiter.api.Assertions.*;

@ExtendWith(OutputCaptureExtension.class)
class DefaultTracerTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Traceable
    static class NoTracerApplication {
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class UntracedApplication {
    }

    @Test
    void usesTheDefaultTracerWhenTheApplicationHasNone(CapturedOutput output) {
        try (ConfigurableApplicationContext context = SpringApplication.run(NoTracerApplication.class, "--server.port=0")) {
            assertEquals(DefaultsConfiguration.class, context.getBean(PayloadTracer.class).getClass().getEnclosingClass());
        }
        assertTrue(output.getOut().contains("IMPLEMENTATION OF A com.miteria.commons.tracing.PayloadTracer instance is required"));

        try (ConfigurableApplicationContext context = SpringApplication.run(UntracedApplication.class, "--server.port=0")) {
            assertTrue(context.getBeansOfType(PayloadTracer.class).isEmpty());
        }
    }

    @Test
    void tracesThePathsOfTheConfiguration() {
        try (ConfigurableApplicationContext context = SpringApplication.run(TracingExampleApplication.class, "--server.port=0",
                "--commons.interceptors.tracing-interception-paths=/api/**,/echo")) {
            assertEquals(Set.of("/api/**", "/echo"), context.getBean(PayloadTracingInterceptor.class).getHandlerInterceptorPaths());
        }
        try (ConfigurableApplicationContext context = SpringApplication.run(TracingExampleApplication.class, "--server.port=0")) {
            assertEquals(Set.of("/**"), context.getBean(PayloadTracingInterceptor.class).getHandlerInterceptorPaths());
        }
    }
}
