/*
 * Forwards each line from OkHttp's HttpLoggingInterceptor to the diagnostics manager under the
 * label "HTTP". A line is passed on when the constructor flag is true or when the
 * "is_diag_activated" preference is true.
 */
package app.network.logging;

import android.content.SharedPreferences;

import okhttp3.logging.HttpLoggingInterceptor;

import app.diagnostics.DiagnosticsManager;

/**
 * Hands the HTTP logging interceptor's lines to the diagnostics log while diagnostics are on.
 */
public final class EventLogger implements HttpLoggingInterceptor.Logger {
    public final boolean enabled;
    public final SharedPreferences preferences;
    public final DiagnosticsManager manager;

    public EventLogger(boolean enabled, SharedPreferences preferences, DiagnosticsManager manager) {
        this.enabled = enabled;
        this.preferences = preferences;
        this.manager = manager;
    }

    @Override
    public void log(String message) {
        // The preference is read on every line, so turning diagnostics on or off takes effect at
        // the next line without rebuilding the logger. A missing key counts as off, and a true
        // constructor flag logs regardless of the preference.
        if (enabled || preferences.getBoolean("is_diag_activated", false)) {
            manager.logEvent("HTTP", message);
        }
    }
}
