/*
 * Checks that the JSON masker replaces the values of named fields at any nesting depth, in objects
 * and in arrays. It covers the default mask, a custom mask function, and output formatted by a
 * given jsoniter Config.
 */
package com.miteria.commons.tracing.content;

import com.jsoniter.spi.Config;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FieldMaskerTest {

    static final byte[] JSON = "{\"pin\":1234,\"name\":\"ana\",\"list\":[{\"pin\":\"1\",\"cvv\":\"123\"}],\"deep\":{\"more\":{\"pin\":true}}}".getBytes(StandardCharsets.UTF_8);

    @Test
    void masksEveryNamedFieldAtAnyDepth() {
        String masked = new String(FieldMasker.jsonMasker("pin", "cvv").maskFields(JSON).readAllBytes(), StandardCharsets.UTF_8);
        assertFalse(masked.contains("1234") || masked.contains("\"123\"") || masked.contains("true"));
        // Splitting on the quoted mask counts how often it occurs. The top-level pin, the pin and
        // cvv inside the list element, and the deep pin give 4, even though they were a number,
        // strings and a boolean.
        assertEquals(4, masked.split("\"\\*\\*\\*\\*\\*\\*\"", -1).length - 1);
        assertTrue(masked.contains("\"name\":\"ana\""));

        String custom = new String(FieldMasker.jsonMasker(value -> "#", "name").maskFields(JSON).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(custom.contains("\"name\":\"#\""));
        // With the custom function applied only to name, the pin values stay unmasked.
        assertTrue(custom.contains("1234"));
    }

    @Test
    void formatsWithTheGivenConfig() {
        String pretty = new String(FieldMasker.jsonMasker("pin")
                .maskFields("{\"pin\":\"1\"}".getBytes(StandardCharsets.UTF_8), new Config.Builder().indentionStep(2).build())
                .readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("{\n  \"pin\": \"******\"\n}", pretty);
    }
}
