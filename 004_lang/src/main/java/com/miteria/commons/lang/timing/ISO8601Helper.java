package com.miteria.commons.lang.timing;

import java.time.format.DateTimeFormatter;

/**
 * ISO 8601 helper
 */
public class ISO8601Helper {
    // For example 1994-11-05T08:15:30-05:00.
    private static final DateTimeFormatter ZONED_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
}
