/*
 * Wraps one ZonedDateTime and exposes it as local date, time or date-time values, either in its
 * own zone or shifted to the same instant in a given zone, in UTC, or in the JVM default zone.
 * Instances come only from the nested builder. local() or utc() starts it at the current moment in
 * that zone. Each with-method replaces the builder's single held value, so later calls build on
 * earlier ones, and build() wraps whatever value is held at that point. The default zone is read
 * from TimeZone.getDefault() on every call, so changing it changes later results.
 */
package com.miteria.commons.lang.timing;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Class designed for better support of date-time operations.
 *
 * @see ZonedDateTime
 */
public class DateTime {

    /**
     * Set once by build() and never reassigned; ZonedDateTime is immutable, so every view below is
     * derived from this one value.
     */
    private final ZonedDateTime zonedDateTime;

    private DateTime(final ZonedDateTime zonedDateTime) {
        this.zonedDateTime = zonedDateTime;
    }

    public ZonedDateTime getZonedDateTime() {
        return zonedDateTime;
    }

    public LocalDateTime toLocalDateTime() {
        return this.zonedDateTime.toLocalDateTime();
    }

    public LocalDate toLocalDate() {
        return zonedDateTime.toLocalDateTime().toLocalDate();
    }

    public LocalTime toLocalTime() {
        return zonedDateTime.toLocalDateTime().toLocalTime();
    }

    /**
     * Keeps the instant and moves the wall clock; for example 12:00 at +02:00 converted to UTC
     * gives 10:00.
     */
    public LocalDateTime toLocalDateTime(final ZoneId zoneId) {
        return this.zonedDateTime.withZoneSameInstant(zoneId).toLocalDateTime();
    }

    public LocalDate toLocalDate(final ZoneId zoneId) {
        return this.toLocalDateTime(zoneId).toLocalDate();
    }

    public LocalTime toLocalTime(final ZoneId zoneId) {
        return this.toLocalDateTime(zoneId).toLocalTime();
    }

    public LocalDateTime toUtcLocalDateTime() {
        return this.zonedDateTime.withZoneSameInstant(utcZoneId()).toLocalDateTime();
    }

    public LocalDate toUtcLocalDate() {
        return this.toUtcLocalDateTime().toLocalDate();
    }

    public LocalTime toUtcLocalTime() {
        return this.toUtcLocalDateTime().toLocalTime();
    }

    public LocalDateTime toSystemLocalDateTime() {
        // Reads the default zone at call time, so two calls can differ if the default is changed
        // in between.
        return this.zonedDateTime.withZoneSameInstant(systemZoneId()).toLocalDateTime();
    }

    public LocalDate toSystemLocalDate() {
        return this.toSystemLocalDateTime().toLocalDate();
    }

    public LocalTime toSystemLocalTime() {
        return this.toSystemLocalDateTime().toLocalTime();
    }

    public String toJulianDateFormat() {
        // Uses the local date in the wrapped zone, not in UTC, with DDD being the day of year
        // padded to three digits; for example 5 Feb 2024 gives "2024036" (31 days of January plus
        // 5).
        return this.zonedDateTime.toLocalDate().format(DateTimeFormatter.ofPattern("yyyyDDD"));
    }

    private static ZoneId systemZoneId() {
        return TimeZone.getDefault().toZoneId();
    }

    private static ZoneId utcZoneId() {
        // getZoneId(0) goes through ZoneOffset.ofHours(0), whose ID is "Z", so this yields the UTC
        // offset rather than a region zone.
        return getZoneId(0);
    }

    private static ZoneId getZoneId(final Integer zoneOffsetId) {
        // A null hour count fails here with NullPointerException; ZoneOffset.ofHours then rejects
        // values outside -18..18 with DateTimeException.
        Objects.requireNonNull(zoneOffsetId);
        return getZoneId(ZoneOffset.ofHours(zoneOffsetId));
    }

    private static ZoneId getZoneId(final ZoneOffset zoneOffset) {
        return ZoneId.of(zoneOffset.getId());
    }

    public static DateTimeBuilder local() {
        return new DateTimeBuilder(systemZoneId());
    }

    public static DateTimeBuilder utc() {
        return new DateTimeBuilder(utcZoneId());
    }

    /**
     * Mutable holder for one ZonedDateTime; each with-method reassigns it and returns the same
     * builder for chaining.
     */
    public static final class DateTimeBuilder {

        private ZonedDateTime zonedDateTime;

        private DateTimeBuilder(final ZoneId zoneId) {
            // Starts at the current time, so a builder given only withTime keeps today's date in
            // this zone.
            this.zonedDateTime = ZonedDateTime.now(zoneId);
        }

        public DateTimeBuilder withUnixEpochMillis(long unixEpochMillis) {
            // Replaces the instant but keeps the zone chosen so far; 0 millis in UTC gives
            // 1970-01-01T00:00Z.
            this.zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(unixEpochMillis), this.zonedDateTime.getZone());
            return this;
        }

        public DateTimeBuilder withUnixEpochSeconds(long unixEpochSeconds) {
            this.zonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochSecond(unixEpochSeconds), this.zonedDateTime.getZone());
            return this;
        }

        public DateTimeBuilder withZonedDateTime(final ZonedDateTime zonedDateTime) {
            // Replaces the zone as well, so later withTime, withDate or epoch calls work in this
            // value's zone.
            this.zonedDateTime = zonedDateTime;
            return this;
        }

        public DateTimeBuilder withLocalDateTime(final LocalDateTime localDateTime) {
            // The local value is read as wall-clock time in the held zone; per ZonedDateTime.of, a
            // time inside a daylight-saving gap is moved forward, and an overlap takes the earlier
            // offset.
            this.zonedDateTime = ZonedDateTime.of(localDateTime, this.zonedDateTime.getZone());
            return this;
        }

        public DateTimeBuilder withTime(final int hour, final int minute) {
            return this.withTime(hour, minute, 0);
        }

        public DateTimeBuilder withTime(final int hour, final int minute, final int second) {
            // Keeps the date and zone; seconds are set as given and any fraction of a second
            // becomes zero. Out-of-range fields throw DateTimeException.
            this.zonedDateTime = ZonedDateTime.of(this.zonedDateTime.toLocalDate(), LocalTime.of(hour, minute, second), this.zonedDateTime.getZone());
            return this;
        }

        public DateTimeBuilder withDate(final int year, final int month, final int dayOfMonth) {
            // Keeps time of day and zone; an impossible date such as 2023-02-29 throws
            // DateTimeException.
            this.zonedDateTime = ZonedDateTime.of(LocalDate.of(year, month, dayOfMonth), this.zonedDateTime.toLocalTime(), this.zonedDateTime.getZone());
            return this;
        }

        public DateTimeBuilder withUtcZoneId() {
            return withZoneId(utcZoneId());
        }

        public DateTimeBuilder withSystemZoneId() {
            return withZoneId(systemZoneId());
        }

        public DateTimeBuilder withZoneId(final ZoneId zoneId) {
            // Keeps the wall clock and swaps the zone, so the instant moves: 10:00 in the default
            // zone becomes 10:00 UTC, unlike the toLocalDateTime(ZoneId) conversion.
            this.zonedDateTime = ZonedDateTime.of(this.zonedDateTime.toLocalDateTime(), zoneId);
            return this;
        }

        public DateTime build() {
            // The builder stays usable afterwards; further with-calls do not affect the DateTime
            // already built.
            return new DateTime(zonedDateTime);
        }

    }

}
