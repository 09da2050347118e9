/*
 * An immutable key/value pair that serves as one tag in a SpanLog.
 */
package com.miteria.commons.tracing;

public class SpanLogEntry {
    private final String key;
    private final String value;

    /**
     * The constructor is package-private, so code outside this package creates entries through
     * of().
     */
    SpanLogEntry(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * A null key or value is stored as given, but SpanLog.spanTagsToMap fails on a null value.
     */
    public static SpanLogEntry of(final String key, final String value) {
        return new SpanLogEntry(key, value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "SpanLogEntry{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
