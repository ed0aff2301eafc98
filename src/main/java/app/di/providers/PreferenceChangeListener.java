package app.di.providers;

import android.content.SharedPreferences;

import app.diagnostics.DiagnosticsHost;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final DiagnosticsHost host;

    public PreferenceChangeListener(DiagnosticsHost host) {
        this.host = host;
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Read through the exported settings' key filter, so a filtered key such as the private key
        // is logged without its value.
        Object value = host.sink.infoSource.getFilteredPreferences().get(key);
        host.sink.logEvent("Setting/Config Changed", key + ": " + value);
    }
}
