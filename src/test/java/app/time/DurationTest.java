/*
 * Checks the app's own Duration and Instant against java.time. For Duration it covers normalising
 * of seconds and nanos, text output, ordering and Java serialisation. For Instant it covers
 * whole-second differences, field bounds and reading the clock.
 */
package app.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.time.temporal.ChronoField;
import app.time.temporal.ChronoUnit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class DurationTest {
    @Test
    public void durationNormalizesPrintsOrdersAndSerializesLikeJavaTime() throws Exception {
        // Includes negative seconds and out-of-range nanos. (2, -600,000,000) must normalise to
        // 1.4 s, printed PT1.4S, and (-1, 500,000,000) to -0.5 s, printed PT-0.5S.
        long[][] cases = {{0, 0}, {90, 0}, {-90, 0}, {90061, 500_000_000}, {-1, 500_000_000}, {-2, 500_000_000},
                {0, 1}, {2, -600_000_000}, {-90000, 0}};
        for (long[] c : cases) {
            assertEquals(java.time.Duration.ofSeconds(c[0], c[1]).toString(), Duration.ofSecondsAndNanos(c[0], c[1]).toString());
        }
        assertEquals(java.time.Duration.ofNanos(-1).toString(), Duration.ofNanos(-1).toString());
        // A single negative nanosecond orders below zero.
        assertTrue(Duration.ofNanos(-1).compareTo(Duration.ZERO) < 0);
        assertTrue(Duration.ofSecondsAndNanos(1, 1).compareTo(Duration.ofSeconds(1)) > 0);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Round-trips a value with negative seconds and positive nanos through object streams;
            // the read value must equal it.
            out.writeObject(Duration.ofSecondsAndNanos(-2, 500_000_000));
        }
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Duration.ofSecondsAndNanos(-2, 500_000_000), back);
    }

    @Test
    public void instantCountsWholeSecondsTowardZero() {
        Instant start = new Instant(10, 800_000_000);
        // 10.8 s to 13.2 s is 2.4 s, which counts as 2. Going backward gives -2, not -3, so the
        // count truncates toward zero.
        assertEquals(2, start.until(new Instant(13, 200_000_000), ChronoUnit.SECONDS));
        assertEquals(-2, new Instant(13, 200_000_000).until(start, ChronoUnit.SECONDS));
        // 0.9 s counts as 0.
        assertEquals(0, start.until(new Instant(11, 700_000_000), ChronoUnit.SECONDS));
        // 1,000,000,000 is one past the highest nano-of-second, 999,999,999.
        assertThrows(DateTimeException.class, () -> start.with(ChronoField.NANO_OF_SECOND, 1_000_000_000L));

        long before = System.currentTimeMillis();
        Instant now = Instant.now();
        // Converts to milliseconds to compare with the clock readings taken around now().
        long millis = now.seconds * 1000 + now.nanos / 1_000_000;
        assertTrue(millis >= before && millis <= System.currentTimeMillis());
    }
}
