/*
 * Exercises the retrying runners and the timing helpers through their public calls. Runner returns
 * futures that the test joins, so a failure surfaces as a CompletionException. One SecureExecution
 * is reused across three calls, and its try count is read after each call, so the count covers
 * only the latest call. The timing part pins date formats, zone conversions, duration wording and
 * UTC offset labels to fixed values.
 */
package com.miteria.commons.lang;

import com.miteria.commons.lang.concurrent.FailedExecutionException;
import com.miteria.commons.lang.concurrent.Runner;
import com.miteria.commons.lang.concurrent.RunnerException;
import com.miteria.commons.lang.concurrent.SecureExecution;
import com.miteria.commons.lang.timing.DateTime;
import com.miteria.commons.lang.timing.Temporals;
import com.miteria.commons.lang.timing.UTC;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConcurrencyAndTimingTest {

    @Test
    void runnerRetriesUntilSuccessOrGivesUp() {
        // Counts attempts across retries. The task throws until its third call, so with up to 5
        // attempts allowed the run succeeds on attempt 3.
        AtomicInteger calls = new AtomicInteger();
        Runner runner = Runner.simpleRunner();
        assertEquals("ok", runner.run(() -> {
            if (calls.incrementAndGet() < 3) {
                throw new IOException("not yet");
            }
            return "ok";
        }, 5, Duration.ofMillis(1)).join());
        assertEquals(3, calls.get());
        // The task reports whether it runs on a daemon thread, and the assertion requires that it
        // does.
        assertTrue(runner.run(() -> Thread.currentThread().isDaemon(), 1, Duration.ZERO).join());

        // With only 2 attempts and a task that always throws, joining fails with a
        // CompletionException. Its cause is a RunnerException that wraps the task's IOException.
        CompletionException failure = assertThrows(CompletionException.class,
                () -> runner.run(() -> {
                    throw new IOException("never");
                }, 2, Duration.ofMillis(1)).join());
        assertInstanceOf(RunnerException.class, failure.getCause());
        assertEquals("never", failure.getCause().getCause().getMessage());
    }

    @Test
    void secureExecutionRetriesButRethrowsExpectedErrors() throws Throwable {
        SecureExecution<String, IllegalStateException> execution = SecureExecution.createExecutor(3, 1L, IllegalStateException.class);
        AtomicInteger calls = new AtomicInteger();
        assertEquals("done", execution.execute(() -> {
            if (calls.incrementAndGet() < 2) {
                throw new IOException("first");
            }
            return "done";
        }));
        // One failure and then a success make two tries.
        assertEquals(2, execution.getLastTryCount());
        assertThrows(FailedExecutionException.class, () -> execution.execute(() -> {
            throw new IOException("down");
        }));
        // All 3 tries fail with IOException, so the call gives up with FailedExecutionException.
        assertEquals(3, execution.getLastTryCount());
        // IllegalStateException is the type named when the executor was created, so it is rethrown
        // at once and the count drops to 1.
        assertThrows(IllegalStateException.class, () -> execution.execute(() -> {
            throw new IllegalStateException("fatal");
        }));
        assertEquals(1, execution.getLastTryCount());
    }

    @Test
    void dateTimesConvertBetweenZonesAndFormats() {
        DateTime dateTime = DateTime.utc().withDate(2024, 2, 1).withTime(10, 30).build();
        // The Julian format is the year followed by the three-digit day of the year. 1 February is
        // day 31 + 1 = 32, which gives "2024032".
        assertEquals("2024032", dateTime.toJulianDateFormat());
        // La Paz is four hours behind UTC, so 10:30 UTC reads as 06:30 local time.
        assertEquals(LocalDateTime.of(2024, 2, 1, 6, 30), dateTime.toLocalDateTime(ZoneId.of("America/La_Paz")));
        assertEquals(LocalTime.of(10, 30), dateTime.toUtcLocalTime());
        assertEquals(0L, DateTime.utc().withUnixEpochSeconds(0).build().getZonedDateTime().toEpochSecond());

        // The integer form drops the leading zero of the hour, so 09:30:15 becomes 93015. The
        // matching five-digit string "93000" parses back to 09:30.
        assertEquals(93015, Temporals.HHmmssToInteger(LocalTime.of(9, 30, 15)));
        assertDoesNotThrow(() -> Class.forName("com.miteria.commons.lang.timing.ISO8601Helper"));
        assertEquals(LocalTime.of(9, 30), Temporals.HHmmssToLocalTime("93000"));
        assertEquals(LocalDate.of(2024, 2, 1), Temporals.ofBisaDate(2024032));
        // A five-digit value is rejected.
        assertThrows(IllegalArgumentException.class, () -> Temporals.ofBisaDate(24032));
        assertEquals("2024032", Temporals.toJulianDate(LocalDate.of(2024, 2, 1)));
        // 90,061,500 ms splits into 86,400,000 for one day, 3,600,000 for one hour, 60,000 for one
        // minute, 1,000 for one second and 500 ms left over. A zero duration reads as
        // "immediately".
        assertEquals("1 days and 1 hours and 1 minutes and 1 seconds and 500 millis", Temporals.explainDuration(Duration.ofMillis(90_061_500)));
        assertEquals("immediately", Temporals.explainDuration(Duration.ZERO));

        // An offset prints as "UTC", a sign, then two-digit hours and minutes. A zero offset
        // prints as plain "UTC". For a negative offset the minutes argument is passed unsigned.
        assertEquals("UTC", UTC.zero().toString());
        assertEquals("UTC+0530", UTC.offset(5, 30).toString());
        assertEquals("UTC-0330", UTC.offset(-3, 30).toString());
        // An hour offset of 15 falls outside the accepted range.
        assertThrows(IllegalArgumentException.class, () -> UTC.offset(15));
    }
}
