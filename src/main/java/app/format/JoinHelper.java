/*
 * Joins the text of items with the separator between them but not after the last one. For example
 * [1, 2, 3] with ", " gives "1, 2, 3". Empty input gives "", and a null item shows as "null".
 */
package app.format;

/**
 * Joins the text of items with a separator.
 */
public final class JoinHelper {

    private JoinHelper() {
    }

    public static String join(Iterable<?> items, CharSequence separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
