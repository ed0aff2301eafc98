/*
 * Buffers formatted log lines in a bounded deque while enabled, and exports them after three
 * header sections taken from infoSource. Enabling registers a DiagnosticsHost with infoSource;
 * disabling unregisters it and empties the buffer. log, setEnabled, isEnabled and export are
 * synchronized on the sink, and logEvent goes through log.
 */
package app.diagnostics;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.logging.Logger;

/**
 * The one diagnostics log. Keeps the newest lines in memory while enabled; export writes a header
 * (version, device, settings) and the lines to external storage.
 */
public class DiagnosticsSink extends DiagnosticsManager {
    /**
     * The buffer cap: once 5000 lines are held, each new line drops the oldest one.
     */
    private static final int MAX_LINES = 5000;

    public final DiagnosticsInfoSource infoSource;
    private final ArrayDeque<String> lines = new ArrayDeque<>();
    private boolean enabled;

    public DiagnosticsSink(DiagnosticsInfoSource infoSource, boolean enabled) {
        this.infoSource = infoSource;
        // enabled starts false, so passing false does nothing, while passing true registers the
        // listener right away.
        setEnabled(enabled);
    }

    @Override
    public synchronized void log(int priority, String tag, String msg, Throwable t) {
        if (enabled) {
            // Log.VERBOSE is 2, so priority - 2 picks a letter: 2 gives V, 4 (INFO) gives I, 6
            // (ERROR) gives E and 7 (ASSERT) gives A. Values outside that range clamp to V or A.
            add(Logger.formatTime(System.currentTimeMillis()) + " " + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - 2)))
                    + "/" + tag + ": " + msg + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
        }
    }

    @Override
    public void logEvent(String title, String detail) {
        log(Log.INFO, infoSource.getLogTag(), title + " - " + detail, null);
    }

    private void add(String line) {
        if (lines.size() == MAX_LINES) {
            lines.removeFirst();
        }
        lines.addLast(line);
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        // Repeating the current value returns early, so the listener is never registered twice and
        // the lines aren't cleared again.
        if (enabled == this.enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            infoSource.registerListener(new DiagnosticsHost(this));
        } else {
            infoSource.unregisterListener();
            // Lines are dropped when the log is turned off, so a later export holds only lines
            // logged after it was re-enabled.
            lines.clear();
        }
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized File export() {
        // Writes to the root of external storage under the log tag's name; FileWriter overwrites
        // any earlier export.
        File file = new File(Environment.getExternalStorageDirectory(), infoSource.getLogTag() + ".log");
        try (Writer writer = new FileWriter(file)) {
            writeSection(writer, "Version", infoSource.getVersionInfo());
            writeSection(writer, "Device", infoSource.getDeviceInfo());
            writeSection(writer, "Settings", infoSource.getFilteredPreferences());
            for (String line : lines) {
                writer.write(line + "\n");
            }
            // The writer closes before the file is returned. A failure while closing is an
            // IOException too, so it also yields null.
            return file;
        } catch (IOException e) {
            Log.e(infoSource.getLogTag(), "Diagnostics export failed", e);
            return null;
        }
    }

    private static void writeSection(Writer writer, String title, Map<String, String> values) throws IOException {
        writer.write("== " + title + " ==\n");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            writer.write(entry.getKey() + ": " + entry.getValue() + "\n");
        }
    }

    public static final class Holder {
        /**
         * A static slot for one shared sink; it starts empty.
         */
        public static final AtomicReference<DiagnosticsSink> instance = new AtomicReference<>();
    }
}
