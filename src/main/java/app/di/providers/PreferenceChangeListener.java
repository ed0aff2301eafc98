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
        // Read through the exported settings' key filter, so a filtered key such as the private key
        // is logged without its value.
        Object value = logger.sink.config.getFilteredPreferences().get(key);
        logger.sink.logEvent("Setting/Config Changed", key + ": " + value);
    }
}
