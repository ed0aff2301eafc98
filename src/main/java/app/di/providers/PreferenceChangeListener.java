package app.di.providers;

import android.content.SharedPreferences;

import app.diagnostics.DiagnosticsHost;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final DiagnosticsHost logger;

    public PreferenceChangeListener(DiagnosticsHost logger) {
        this.logger = logger;
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        Object value = preferences.getAll().get(key);
        logger.sink.logEvent("Setting/Config Changed", key + ": " + value);
    }
}
