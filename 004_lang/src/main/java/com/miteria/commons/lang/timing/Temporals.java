/*
 * Static helpers that convert between LocalDate, LocalDateTime, ZonedDateTime, epoch milliseconds
 * and seconds, and fixed-pattern strings, and that describe a Duration in words. Values without a
 * zone are pinned to one before becoming instants. "Local" variants use TimeZone.getDefault(),
 * read on every call, and UTC variants use offset zero or the "UTC" region. Dates are anchored at
 * the start of their day. Shared state is constant only: the weekend day set and three immutable
 * formatters. The epoch-to-date methods return null for null millis instead of throwing.
 */
package com.miteria.commons.lang.timing;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class on dealing with temporals and other time manipulation
 * operations.
 *
 */
@Deprecated
public class Temporals {

    final static Set<DayOfWeek> WEEKEND = EnumSet.of(
            DayOfWeek.SATURDAY,
            DayOfWeek.SUNDAY
    );

    public static boolean isWeekend(final LocalDate date) {
        // A null date throws NullPointerException from getDayOfWeek.
        return WEEKEND.contains(dayOfWeek(date));
    }

    public static boolean dateTimeIsWithinDate(final LocalDateTime dateTime, final LocalDate date) {
        Objects.requireNonNull(dateTime, "dateTime argument can not be null");
        Objects.requireNonNull(date, "date argument can not be null");
        // Compares only the calendar date, so 2024-03-01T23:59 is within 2024-03-01 and
        // 2024-03-02T00:00 is not.
        return date.compareTo(dateTime.toLocalDate()) == 0;
    }

    /* Dates */

    public static long toLocalEpochMillis(final LocalDate localDate) {
        return toEpochMillis(localDate, getLocalZoneId());
    }

    public static long toUTCEpochMillis(final LocalDate localDate) {
        return toEpochMillis(localDate, getUTCZoneId());
    }

    public static String toJulianDate(final LocalDate localDate) {
        return localDate.format(DateTimeFormatter.ofPattern("yyyyDDD"));
    }


    public static long toEpochMillis(final LocalDate localDate, final ZoneId zoneId) {
        // Converts the start of the day in zoneId to milliseconds; for example 1970-01-02 in UTC
        // gives 86400000.
        return toZonedDateTime(localDate, zoneId)
                .toInstant()
                .toEpochMilli();
    }

    public static ZonedDateTime toUTCZonedDateTime(final LocalDate localDate) {
        return toZonedDateTime(localDate, getUTCZoneId());
    }

    public static ZonedDateTime toLocalZonedDateTime(final LocalDate localDate) {
        return toZonedDateTime(localDate, getLocalZoneId());
    }

    public static ZonedDateTime toZonedDateTime(final LocalDate localDate, final ZoneId zoneId) {
        // LocalTime.MIN is 00:00; if midnight falls in a daylight-saving gap in zoneId,
        // ZonedDateTime.of moves it forward by the gap length.
        return ZonedDateTime.of(localDate, LocalTime.MIN, zoneId);
    }

    /* Date Time */
    public static long toEpochMillis(final LocalDateTime dateTime) {
        // Timestamp.valueOf reads the date-time in the JVM default time zone, so the result
        // depends on that zone.
        return Timestamp
                .valueOf(dateTime)
                .getTime();
    }

    public static long toUnixTimeSeconds(final LocalDateTime dateTime) {
        // The exact quotient by 1000 always terminates, and longValue drops the fraction toward
        // zero: 1500 ms gives 1, and -1500 ms gives -1.
        return new BigDecimal(toEpochMillis(dateTime))
                .divide(BigDecimal.valueOf(1000))
                .longValue();
    }

    public static long toUnixTimeMillis(final LocalDateTime dateTime) {
        // Returns the same value as toEpochMillis(dateTime); the BigDecimal round trip leaves a
        // long unchanged.
        return new BigDecimal(toEpochMillis(dateTime))
                .longValue();
    }

    public static long toLocalEpochMillis(final LocalDateTime localDateTime) {
        return toEpochMillis(localDateTime, getLocalZoneId());
    }

    public static long toUTCEpochMillis(final LocalDateTime localDateTime) {
        return toEpochMillis(localDateTime, getUTCZoneId());
    }

    public static long toEpochMillis(final LocalDateTime localDateTime, final ZoneId zoneId) {
        return toZonedDateTime(localDateTime, zoneId)
                .toInstant()
                .toEpochMilli();
    }

    public static ZonedDateTime toUTCZonedDateTime(final LocalDateTime localDateTime) {
        return toZonedDateTime(localDateTime, getUTCZoneId());
    }

    public static ZonedDateTime toLocalZonedDateTime(final LocalDateTime localDateTime) {
        return toZonedDateTime(localDateTime, getLocalZoneId());
    }

    public static ZonedDateTime toZonedDateTime(final LocalDateTime localDateTime, final ZoneId zoneId) {
        // Same gap and overlap rules as ZonedDateTime.of: a gap time moves forward, and an overlap
        // takes the earlier offset.
        return ZonedDateTime.of(localDateTime, zoneId);
    }

    /* Time */

    public static LocalTime localTime(final int hours, final int minute) {
        return localTime(hours, minute, 0);
    }

    public static LocalTime localTime(final int hours, final int minute, final int second) {
        return toZonedTime(hours, minute, second, getLocalZoneId());
    }

    public static LocalTime utcTime(final int hours, final int minute) {
        return utcTime(hours, minute, 0);
    }

    public static LocalTime utcTime(final int hours, final int minute, final int second) {
        return toZonedTime(hours, minute, second, getUTCZoneId());
    }

    public static LocalTime toZonedTime(final int hours, final int minute, final ZoneId zoneId) {
        return toZonedTime(hours, minute, 0, zoneId);
    }

    public static LocalTime toZonedTime(final int hour, final int minute, final int second, final ZoneId zoneId) {
        // The date comes from LocalDate.now() in the default zone, and only the local time is
        // returned, so the given time comes back unchanged unless it lies in a daylight-saving gap
        // of zoneId on that date, where it is moved forward. Invalid fields throw
        // DateTimeException.
        return ZonedDateTime.of(LocalDate.now(), LocalTime.of(hour, minute, second), zoneId)
                .toLocalTime();
    }

    /* Epoch to Date Time Conversion */

    @Deprecated
    public static LocalDate toLocalDate(final Long millis) {
        return toDate(millis, getLocalZoneId());
    }


    public static LocalDate toUTCDate(final Long millis) {
        // ZoneId.of("UTC") is a region ID with zero offset, so dates match those computed with
        // getUTCZoneId().
        return toDate(millis, ZoneId.of("UTC"));
    }

    public static LocalDate toDate(final Long millis, final ZoneId zoneId) {
        // Null input gives null output; callers must handle a null date.
        if (millis == null) {
            return null;
        }
        // Millis 0 gives 1970-01-01 in UTC but 1969-12-31 at -05:00.
        return LocalDate.ofInstant(Instant.ofEpochMilli(millis), zoneId);
    }

    public static LocalDateTime toLocalDateTime(final Long millis) {
        return toDateTime(millis, getLocalZoneId());
    }

    public static LocalDateTime toUTCDateTime(final Long millis) {
        return toDateTime(millis, ZoneId.of("UTC"));
    }

    public static LocalDateTime toDateTime(final Long millis, final ZoneId zoneId) {
        if (millis == null) {
            return null;
        }
        // Same null pass-through as toDate; millis 0 gives 1970-01-01T00:00 in UTC.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), zoneId);
    }

    /* Zones */

    public static TimeZone getLocalTimeZone() {
        return TimeZone.getDefault();
    }

    public static ZoneId getLocalZoneId() {
        return TimeZone.getDefault().toZoneId();
    }

    public static ZoneId getUTCZoneId() {
        return getZoneId(0);
    }

    public static ZoneId getZoneId(final Integer zoneOffsetId) {
        Objects.requireNonNull(zoneOffsetId);
        // Hours must be within -18..18 or ZoneOffset.ofHours throws DateTimeException; 5 gives
        // "+05:00".
        return getZoneId(ZoneOffset.ofHours(zoneOffsetId));
    }

    public static ZoneId getZoneId(final ZoneOffset zoneOffset) {
        // An offset ID parsed by ZoneId.of returns a ZoneOffset, so the result carries no
        // daylight-saving rules.
        return ZoneId.of(zoneOffset.getId());
    }

    private final static com.miteria.commons.lang.Number MIN_ZONE_ID = com.miteria.commons.lang.Number.of(-14);
    private final static com.miteria.commons.lang.Number MAX_ZONE_ID = com.miteria.commons.lang.Number.of(+14);

    /**
     * Creates a LocalDate form a bisaDate if proper format. Invalid format raise an exception
     *
     * @param bisaDate A Bisa specify date format with YYYYDDD format where YYYY = Year, DDD = Julian Day
     * @return A local data instance based in the given BisaDate.
     */
    public static LocalDate ofBisaDate(final Integer bisaDate) {
        // Null is rejected up front so the arithmetic below never unboxes null.
        if (bisaDate == null) {
            throw new IllegalArgumentException("The given bisaDate was null");
        }
        // The decimal text must be exactly seven characters, which a leading zero cannot supply;
        // for example 2024036 gives year 2024 and day 36, that is 2024-02-05. A day of 0, or
        // beyond the year's length, throws DateTimeException from ofYearDay.
        if (bisaDate.toString().length() != 7) {
            throw new IllegalArgumentException("The given bisaDate could not be parseable");
        }
        return LocalDate.ofYearDay(bisaDate / 1000, bisaDate % 1000);
    }

    /**
     * Creates a LocalDate form a yyyyMMdd if proper format. Invalid format raise an exception
     *
     * @param date A date in yyyyMMdd format
     * @return A local date instance based in the given date.
     */
    public static LocalDate yyyMMddToLocalDate(final String date) {
        // A string that does not match yyyyMMdd throws DateTimeParseException; "20240205" gives
        // 2024-02-05.
        return LocalDate.parse(date, yyyyMMdd);
    }

    public static Integer yyyMMddToInteger(final LocalDate date) {
        return Integer.parseInt(yyyyMMdd.format(date));
    }

    public static Integer HHmmssToInteger(final LocalTime time) {
        // Leading zeros are lost in the Integer: 09:05:07 formats as "090507" and returns 90507.
        return Integer.parseInt(HHmmss.format(time));
    }

    public static LocalTime HHmmssToLocalTime(final String time) {
        // Left-padding to six digits restores zeros dropped by HHmmssToInteger, so "90507" becomes
        // "090507" and parses to 09:05:07.
        return LocalTime.parse(StringUtils.leftPad(time, 6, "0"), HHmmss);
    }

    public static LocalDate yy_MM_ddToLocalDate(final String date) {
        // Expects the pattern yyyy-MM-dd, for example "2024-02-05".
        return LocalDate.parse(date, yyyy_MM_dd);
    }

    /**
     * Immutable formatters shared across all calls.
     */
    final static DateTimeFormatter yyyyMMdd = DateTimeFormatter.ofPattern("yyyyMMdd");
    final static DateTimeFormatter HHmmss = DateTimeFormatter.ofPattern("HHmmss");
    final static DateTimeFormatter yyyy_MM_dd = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    public static long unixEpochTime() {
        // Whole seconds since the epoch, with the sub-second part dropped.
        return Instant.now().getEpochSecond();
    }

    public static long epochMilli() {
        return Instant.now().toEpochMilli();
    }

    public static DayOfWeek dayOfWeek(final LocalDate date) {
        return date.getDayOfWeek();
    }

    public static LocalDate instantToDate(final Instant instant) {
        // Uses the UTC clock's zone, so the date can differ from the default-zone result of
        // dateTime().
        return LocalDate.ofInstant(instant, systemUTCClock().getZone());
    }

    public static LocalDateTime dateTime(final Instant instant) {
        return LocalDateTime.ofInstant(instant, systemDefaultClock().getZone());
    }

    public static LocalDateTime systemUTCDateTime(final Instant instant) {
        return LocalDateTime.ofInstant(instant, systemUTCClock().getZone());
    }

    //Clock
    private static Clock systemUTCClock() {
        return Clock.systemUTC();
    }

    private static Clock systemDefaultClock() {
        return Clock.systemDefaultZone();
    }

    /**
     * Explain the time difference between now and a given instant.
     *
     * @param lower The lower instance.
     * @return A string with the current difference
     */
    public static String explainDuration(final Instant lower) {
        return explainDuration(lower, Instant.now());
    }

    /**
     * Explain the time difference between two given instants.
     *
     * @param lower The lower instance.
     * @param upper The upper instance
     * @return A string with the current difference
     */
    public static String explainDuration(final Instant lower, final Instant upper) {
        return explainDuration(Duration.between(lower, upper));
    }

    /**
     * Explain the duration time.
     *
     * @param duration The given duration time
     * @return A string with the current difference
     */
    public static String explainDuration(Duration duration) {
        // Terms are added from the largest unit to the smallest and joined with " and ".
        final List<String> terms = new LinkedList<>();

        Period period = Period.ofDays((int) duration.toDays());
        int days = period.getDays();

        if (period.getYears() > 0) {
            terms.add(new StringBuilder(period.getYears()).append(" years").toString());
            period = period.minusYears(period.getYears());
        }
        if (period.getMonths() > 0) {
            terms.add(new StringBuilder(period.getMonths()).append(" moths").toString());
            period = period.minusMonths(period.getMonths());
        }
        // Takes whole days, then subtracts them so that the later checks see only the remainder.
        if (duration.toDays() > 0) {
            terms.add(duration.toDays() + " days");
            duration = duration.minusDays(days);
        }
        // Each unit step follows the same take-then-subtract pattern; for example 90061 s plus 5
        // ms gives "1 days and 1 hours and 1 minutes and 1 seconds and 5 millis".
        if (duration.toHours() > 0) {
            terms.add(duration.toHours() + " hours");
            duration = duration.minusHours(duration.toHours());
        }
        if (duration.toMinutes() > 0) {
            terms.add(duration.toMinutes() + " minutes");
            duration = duration.minusMinutes(duration.toMinutes());
        }
        if (duration.toSeconds() > 0) {
            terms.add(duration.toSeconds() + " seconds");
            duration = duration.minusSeconds(duration.toSeconds());
        }
        if (duration.toMillis() > 0) {
            terms.add(duration.toMillis() + " millis");
            duration = duration.minusMillis(duration.toMillis());
        }
        // What remains here is under one millisecond.
        if (duration.toNanos() > 0) {
            terms.add(duration.toNanos() + " nanos");
        }
        // A zero or negative duration passes none of the positive checks and gives "immediately",
        // so an upper instant earlier than lower reads the same.
        return (terms.isEmpty()) ?
                "immediately" :
                terms
                        .stream()
                        .collect(Collectors.joining(" and "));
    }

    public static ZonedDateTime now() {
        // Round-trips the default zone through its ID string to reuse now(String).
        return now(ZoneId.systemDefault().getId());
    }

    public static ZonedDateTime nowUTC() {
        return now("UTC");
    }

    public static ZonedDateTime now(final String zoneId) {
        // An unknown zone ID makes ZoneId.of throw.
        return Instant.now().atZone(ZoneId.of(zoneId));
    }

}
