package app.time.temporal;

/**
 * Units of time.
 */
public enum ChronoUnit {
    SECONDS
}
