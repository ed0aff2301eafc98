/*
 * An immutable instant made of a seconds count and a nanos field. now reads the wall clock, until
 * compares two instants, and getLong and with read or replace the nanosecond part through the
 * single ChronoField. ChronoUnit has only SECONDS, so until counts seconds.
 */
package app.time;

import app.util.LongMath;
import app.time.temporal.ChronoField;
import app.time.temporal.ChronoUnit;

/**
 * A point on the time line as seconds and nanoseconds since 1970-01-01T00:00:00Z.
 */
public final class Instant {

    public static final Instant EPOCH = new Instant(0L, 0);

    public final long seconds;
    public final int nanos;

    public Instant(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    /**
     * The wall clock, to the millisecond.
     */
    public static Instant now() {
        long millis = System.currentTimeMillis();
        // floorDiv and floorMod keep nanos within 0 to 999,999,999 for times before 1970. For
        // example, millis -1 gives seconds -1 and nanos 999,000,000, whereas / and % would give 0
        // and -1,000,000.
        return new Instant(LongMath.floorDiv(millis, 1000L), (int) LongMath.floorMod(millis, 1000L) * 1000000);
    }

    /**
     * Whole units from this instant to end, truncated toward zero.
     */
    public long until(Instant end, ChronoUnit unit) {
        // subtractExact throws ArithmeticException when the difference of the seconds overflows.
        long diff = Math.subtractExact(end.seconds, seconds);
        // A partial second is dropped. From 10 s + 500 ms to 12 s + 200 ms, diff 2 becomes 1
        // because 200,000,000 < 500,000,000; the mirror case raises a negative diff by one.
        if (diff > 0 && end.nanos < nanos) {
            diff--;
        } else if (diff < 0 && end.nanos > nanos) {
            diff++;
        }
        return diff;
    }

    public boolean isSupported(ChronoField field) {
        return field == ChronoField.NANO_OF_SECOND;
    }

    public long getLong(ChronoField field) {
        // NANO_OF_SECOND is the only ChronoField, so the field argument needs no check.
        return nanos;
    }

    public Instant with(ChronoField field, long value) {
        // Values outside 0 to 999,999,999 throw; the seconds are kept as they are.
        if (value < 0 || value > 999999999L) {
            throw new DateTimeException("Invalid value for " + field + ": " + value);
        }
        return new Instant(seconds, (int) value);
    }
}
