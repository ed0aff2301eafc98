package app.time.temporal;

/**
 * Fields of a point in time.
 */
public enum ChronoField {
    NANO_OF_SECOND
}
