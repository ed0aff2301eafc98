/*
 * Unchecked exception for date-time failures, built from a message and optionally a cause.
 */
package app.time;

public class DateTimeException extends RuntimeException {

    public DateTimeException(String message) {
        super(message);
    }

    public DateTimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
