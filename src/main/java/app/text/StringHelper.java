/*
 * Non-instantiable holder of a factory for a StringBuilder seeded with a given string.
 */
package app.text;

/**
 * String building helpers.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static StringBuilder newBuilder(String initial) {
        return new StringBuilder(initial);
    }
}
