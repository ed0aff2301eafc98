/*
 * Sends log lines at an Android priority to logcat and, once a Logger has been constructed, also
 * to a DiagnosticsManager. Every static helper funnels into write, which reads the shared static
 * backend. When a backend is set, that instance's log writes logcat and forwards the line to
 * diagnostics; when none is set, only logcat is written. Each constructor call replaces the
 * backend, so the most recently built instance receives all later static calls.
 */
package app.logging;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.diagnostics.DiagnosticsManager;

/**
 * The app's one logger. Lines go to logcat and, through the installed backend, to the
 * diagnostics log. A tag is a String, a Class or the object that logs.
 */
public class Logger {
    // Installed by the constructor; until then lines go to logcat only.
    public static Logger backend;

    public final DiagnosticsManager manager;

    public Logger(DiagnosticsManager manager) {
        this.manager = manager;
        backend = this;
    }

    public void log(int priority, Object tag, String msg, Throwable t, boolean toDiagnostics) {
        String name = tagName(tag);
        // When a throwable is given, its stack trace follows the message after a newline in one
        // logcat entry, while the diagnostics copy gets the message and the throwable separately.
        Log.println(priority, name, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        // A null manager or a false toDiagnostics keeps the line in logcat only.
        if (toDiagnostics && manager != null) {
            manager.log(priority, name, msg, t);
        }
    }

    private static void write(int priority, Object tag, String msg, Throwable t) {
        // Copied to a local so that the null check and the call use the same instance even if the
        // field is reassigned in between.
        Logger logger = backend;
        if (logger != null) {
            // Static calls always ask for the diagnostics copy.
            logger.log(priority, tag, msg, t, true);
        } else {
            Log.println(priority, tagName(tag), t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        }
    }

    /**
     * Null gives "null", a String is used as is, a Class names itself and any other object names
     * its class. An anonymous class has an empty simple name, so its full binary name, such as
     * "app.Foo$1", is used instead.
     */
    public static String tagName(Object tag) {
        if (tag == null) {
            return "null";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        Class<?> cls = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        return cls.getSimpleName().isEmpty() ? cls.getName() : cls.getSimpleName();
    }

    public static String formatTime(long timeMillis) {
        // A new SimpleDateFormat is built on each call, so no instance of that class, which is not
        // thread-safe, is shared between threads. The default time zone applies; the Z pattern
        // adds the offset, for example +0000.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(new Date(timeMillis));
    }

    /**
     * d and debug are identical, as are i and info, w and warn, and e and two-argument error; none
     * of them passes a throwable.
     */
    public static void d(Object tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(Object tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void i(Object tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(Object tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void w(Object tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(Object tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void e(Object tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(Object tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    /**
     * f, the three-argument error, exception and errorWithCause all log at ERROR with the
     * throwable's stack trace.
     */
    public static void f(Object tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void error(Object tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void exception(Object tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void errorWithCause(Object tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }
}
