package app.diagnostics;

import java.io.File;

/**
 * The diagnostics log: while it is enabled it keeps the app's log lines and events, and export
 * writes them to a file that can be shared.
 */
public abstract class DiagnosticsManager {
    public abstract void log(int priority, String tag, String msg, Throwable t);

    public abstract void logEvent(String title, String detail);

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isEnabled();

    /** Writes the log to external storage; null when it can't be written. */
    public abstract File export();
}
