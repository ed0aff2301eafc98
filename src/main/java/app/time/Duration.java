/*
 * Represents a time span as whole seconds plus a nanosecond part; the factories keep nanos between
 * 0 and 999,999,999 and hand back the shared ZERO for an empty span. Values compare by seconds
 * then nanos, toString prints ISO-8601 style text, and serialization goes through DurationProxy
 * instead of this object.
 */
package app.time;

import app.util.LongMath;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.regex.Pattern;

public final class Duration implements Comparable, Serializable {

    public static final Duration ZERO = new Duration(0, 0);
    private static final BigInteger BI_NANOS_PER_SECOND = BigInteger.valueOf(1000000000L);
    private static final Pattern PATTERN =
            Pattern.compile(
                    "([-+]?)P(?:([-+]?[0-9]+)D)?"
                            + "(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?",
                    Pattern.CASE_INSENSITIVE);
    public final long seconds;
    public final int nanos;
    public Duration(long seconds, int nanos) {
        super();
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public static Duration create(long seconds, int nanoAdjustment) {

        // The int is widened to long before the OR, so the result is zero only when both parts are
        // zero.
        if ((nanoAdjustment | seconds) == 0)
            return ZERO;

        return new Duration(seconds, nanoAdjustment);
    }

    public static Duration ofNanos(long nanos) {

        long secs = nanos / 1000000000;
        int nos = (int) (nanos % 1000000000);

        // Java's % keeps the dividend's sign, so -1 ns first gives 0 s and -1, then becomes -1 s
        // and 999999999 ns.
        if (nos < 0) {
            nos += 1000000000;
            secs--;
        }

        return create(secs, nos);
    }

    public static Duration ofSeconds(long seconds) {
        return create(seconds, 0);
    }

    public static Duration ofSecondsAndNanos(long seconds, long nanoAdjustment) {

        seconds = LongMath.add(seconds, LongMath.floorDiv(nanoAdjustment, 1000000000L));
        nanoAdjustment = LongMath.floorMod(nanoAdjustment, 1000000000);

        return create(seconds, (int) nanoAdjustment);
    }

    private Object readResolve() throws InvalidObjectException {
        // Rejects a Duration read directly from a stream, since writeReplace writes a
        // DurationProxy in its place.
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }

    private Object writeReplace() {
        return new DurationProxy((byte) 1, this);
    }

    @Override
    public int compareTo(Object otherDuration) {

        Duration other = (Duration) otherDuration;
        int cmp = LongMath.compare(this.seconds, other.seconds);

        return cmp != 0 ? cmp : this.nanos - other.nanos;
    }

    @Override
    public boolean equals(Object otherDuration) {

        if (this == otherDuration)
            return true;

        if (otherDuration instanceof Duration) {

            Duration other = (Duration) otherDuration;

            return this.seconds == other.seconds && this.nanos == other.nanos;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit seconds into 32 bits by XORing its halves, then adds 51 times nanos.
        return (int) (this.seconds ^ (this.seconds >>> 32)) + (51 * this.nanos);
    }

    @Override
    public String toString() {

        if (this == ZERO)
            return "PT0S";

        long secs = this.seconds;

        // Truncating division gives each part the sign of seconds; 3725 gives PT1H2M5S.
        long hours = secs / 3600L;
        int minutes = (int) ((secs % 3600L) / 60L);
        int secondsAmount = (int) (secs % 60L);

        StringBuilder buf = new StringBuilder(24);

        buf.append("PT");

        if (hours != 0L) {
            buf.append(hours).append('H');
        }

        if (minutes != 0) {
            buf.append(minutes).append('M');
        }

        // Whole hours or minutes print without a seconds part, as 3600 gives PT1H; a zero that is
        // not the shared ZERO still reaches PT0S below.
        if (secondsAmount == 0 && this.nanos == 0 && buf.length() > 2)
            return buf.toString();

        // Negative seconds with nanos borrow one second: seconds -1 and nanos 500000000 mean -0.5,
        // written as "-0" because the int -0 would lose its sign.
        if (secondsAmount < 0 && this.nanos > 0) {

            if (secondsAmount == -1) {
                buf.append("-0");
            } else {
                buf.append(secondsAmount + 1);
            }
        } else {
            buf.append(secondsAmount);
        }

        if (this.nanos > 0) {

            // The appended number has ten digits whose leading one is overwritten by the dot,
            // keeping fraction zeros: 5 s and 250000000 ns gives 1250000000, trimmed to 125, then
            // PT5.25S; the -0.5 case gives 1500000000 and PT-0.5S.
            int pos = buf.length();

            if (secondsAmount < 0) {
                buf.append(2000000000 - nanos);
            } else {
                buf.append(nanos + 1000000000);
            }

            while (buf.charAt(buf.length() - 1) == '0') {
                buf.setLength(buf.length() - 1);
            }

            buf.setCharAt(pos, '.');
        }

        buf.append('S');

        return buf.toString();
    }
}
