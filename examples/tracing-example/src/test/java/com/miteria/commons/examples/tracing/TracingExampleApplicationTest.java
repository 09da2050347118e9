/*
 * Drives the example through MockMvc with the application's PayloadTracer wrapped in a Mockito
 * spy. Its real logging still runs while the test captures the span tags and payload bytes passed
 * to it.
 */
package com.miteria.commons.examples.tracing;

import com.miteria.commons.tracing.PayloadTracer;
import com.miteria.commons.tracing.SpanLog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

@SpringBootTest(classes = TracingExampleApplication.class)
@AutoConfigureMockMvc
class TracingExampleApplicationTest {

    /**
     * There are two pin fields, a top-level string and a number inside an array element. Both must
     * be masked, while user must pass unchanged.
     */
    static final String BODY = "{\"user\":\"ana\",\"pin\":\"1234\",\"cards\":[{\"pin\":9999,\"n\":1}]}";

    @Autowired
    MockMvc mockMvc;

    @MockitoSpyBean
    PayloadTracer tracer;

    @Test
    void tracesRequestAndResponseWithPinMasked() throws Exception {
        // q is not named in the @RequestLog settings, yet it still appears as a bisa.request.param
        // tag. The uri tag holds the path without the query string.
        mockMvc.perform(post("/echo?q=1").contentType(MediaType.APPLICATION_JSON).header("X-Channel", "web").content(BODY))
                .andExpect(content().string(BODY));

        ArgumentCaptor<SpanLog> span = ArgumentCaptor.forClass(SpanLog.class);
        ArgumentCaptor<byte[]> payload = ArgumentCaptor.forClass(byte[].class);
        verify(tracer).doTraceOnRequest(span.capture(), any(), payload.capture());
        Map<String, String> tags = span.getValue().spanTagsToMap();
        assertEquals("web", tags.get("bisa.request.header.X-Channel"));
        assertEquals("/echo", tags.get("bisa.request.uri"));
        assertEquals("1", tags.get("bisa.request.param.q"));
        assertTrue(tags.containsKey("bisa.request.timestamp"));
        String masked = new String(payload.getValue(), StandardCharsets.UTF_8);
        assertFalse(masked.contains("1234") || masked.contains("9999"));
        // Both the string pin and the numeric 9999 become the quoted mask, so the pin entries
        // count 2.
        assertEquals(2, masked.split("\"pin\":\"\\*\\*\\*\\*\\*\\*\"", -1).length - 1);
        assertTrue(masked.contains("\"user\":\"ana\""));

        // The captors are reused, and getValue returns the latest capture, which comes from this
        // response call.
        verify(tracer).doTraceOnResponse(span.capture(), any(), payload.capture());
        // startsWith allows for a parameter such as a charset after application/json.
        assertTrue(span.getValue().spanTagsToMap().get("bisa.response.header.Content-Type").startsWith("application/json"));
        assertTrue(new String(payload.getValue(), StandardCharsets.UTF_8).contains("\"pin\":\"******\""));
    }

    @Test
    void leavesUntracedHandlersAndNonJsonBodiesAlone() throws Exception {
        mockMvc.perform(get("/hello")).andExpect(content().string("hello"));
        // /hello has no TraceSpan, so nothing is traced for it.
        verifyNoInteractions(tracer);

        // A text/plain body is not treated as JSON, so pin=1234 reaches the tracer unmasked.
        mockMvc.perform(post("/echo").contentType(MediaType.TEXT_PLAIN).content("pin=1234"))
                .andExpect(content().string("pin=1234"));
        ArgumentCaptor<byte[]> payload = ArgumentCaptor.forClass(byte[].class);
        verify(tracer).doTraceOnRequest(any(), any(), payload.capture());
        assertEquals("pin=1234", new String(payload.getValue(), StandardCharsets.UTF_8));
    }
}
