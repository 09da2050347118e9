package com.miteria.commons.lang.timing;

import java.time.format.DateTimeFormatter;

/**
 * ISO 8601 helper
 */
public class ISO8601Helper {
    private static final DateTimeFormatter ZONED_FORMAT = DateTimeFormatter.ofPattern("1994-11-05T08:15:30-05:00");
}
