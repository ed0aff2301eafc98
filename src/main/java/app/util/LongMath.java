package app.util;

/**
 * Long arithmetic that fails on overflow and divides toward negative infinity.
 */
public final class LongMath {

    private LongMath() {
    }

    public static long add(long a, long b) {
        return Math.addExact(a, b);
    }

    public static long floorDiv(long a, long b) {
        return Math.floorDiv(a, b);
    }

    public static long floorMod(long a, long b) {
        return Math.floorMod(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }
}
