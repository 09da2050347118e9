package com.miteria.commons.tracing;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A container that aggregate key-value of data in order to provide store traces from request and response values.
 */
public class SpanLog {
    final List<SpanLogEntry> spanLogEntries = new LinkedList<>();

    public SpanLog addTag(final SpanLogEntry spanLogEntry) {
        this.spanLogEntries.add(spanLogEntry);
        return this;
    }

    /**
     * Returns the live list, so entries added through it become part of this span.
     */
    public List<SpanLogEntry> getTraceSpanTags() {
        return this.spanLogEntries;
    }

    /**
     * Collectors.toMap throws on a duplicate key or a null value, and the map it returns keeps no
     * insertion order.
     */
    public Map<String, String> spanTagsToMap() {
        return spanLogEntries.stream().collect(Collectors.toMap(SpanLogEntry::getKey, SpanLogEntry::getValue));
    }

    @Override
    public String toString() {
        return "SpanLog{" +
                "spanLogEntries=" + spanLogEntries.stream().map(SpanLogEntry::toString).collect(Collectors.joining(",")) +
                '}';
    }
}
