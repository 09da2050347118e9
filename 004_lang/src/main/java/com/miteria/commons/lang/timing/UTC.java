/*
 * Holds an hour offset and a minute offset from UTC, each checked against the hour bounds -14..+14
 * and the minute bounds 0..59 when it is built, and prints them as text. Both fields are final, so
 * a built value never changes.
 */
package com.miteria.commons.lang.timing;

import org.apache.commons.lang3.StringUtils;

public class UTC {

    private final Integer zoneOffset;

    private final Integer minutesOffset;

    private final static com.miteria.commons.lang.Number MIN_ZONE = com.miteria.commons.lang.Number.of(-14);

    private final static com.miteria.commons.lang.Number MAX_ZONE = com.miteria.commons.lang.Number.of(+14);

    private final static com.miteria.commons.lang.Number MAX_MINUTE = com.miteria.commons.lang.Number.of(59);

    private final static com.miteria.commons.lang.Number MIN_MINUTE = com.miteria.commons.lang.Number.of(0);

    UTC(Integer zoneOffset, Integer minutesOffset) {
        // Both parts must pass the bounds check against the constants above, or the constructor
        // throws IllegalArgumentException and no instance is created.
        if (com.miteria.commons.lang.Number.of(zoneOffset).isBetween(MIN_ZONE, MAX_ZONE)
                && com.miteria.commons.lang.Number.of(minutesOffset).isBetween(MIN_MINUTE, MAX_MINUTE)) {
            this.zoneOffset = zoneOffset;
            this.minutesOffset = minutesOffset;
        } else {
            throw new IllegalArgumentException("Illegal values to define a UTC");
        }
    }

    public static UTC zero() {
        return new UTC(0, 0);
    }

    public static UTC offset(final Integer hoursOffset) {
        return offset(hoursOffset, 0);
    }

    public static UTC offset(final Integer hoursOffset, final Integer minutesOffset) {
        return new UTC(hoursOffset, minutesOffset);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("UTC");
        // A zero offset prints plain "UTC". Otherwise the sign comes from the hour part alone and
        // both parts are zero-padded to two digits, so offset(5, 30) gives "UTC+0530" and
        // offset(-3, 30) gives "UTC-0330".
        if (zoneOffset != 0 || minutesOffset != 0) {
            builder.append((zoneOffset >= 0) ? "+" : "-");
            builder.append(StringUtils.leftPad(String.valueOf(Math.abs(zoneOffset)), 2, "0"));
            builder.append(StringUtils.leftPad(minutesOffset.toString(), 2, "0"));
        }
        return builder.toString();
    }
}
