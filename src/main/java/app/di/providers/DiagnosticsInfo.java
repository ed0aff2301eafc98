/*
 * Supplies diagnostics with a log tag, fixed build details, device properties and a copy of the
 * default preferences with key material removed. It also relays preference changes to a
 * DiagnosticsHost. Each getter builds a fresh map on every call, so callers may change what they
 * receive. registerListener must run before unregisterListener has anything to remove.
 */
package app.di.providers;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.diagnostics.DiagnosticsHost;
import app.diagnostics.DiagnosticsInfoSource;

public class DiagnosticsInfo implements DiagnosticsInfoSource {

    public final int versionCode;
    public final SharedPreferences preferences;
    /**
     * Kept as a field because SharedPreferences holds its listeners only weakly; without this
     * reference the listener could be collected and stop firing.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public DiagnosticsInfo(int versionCode, SharedPreferences preferences) {
        this.versionCode = versionCode;
        this.preferences = preferences;
    }

    @Override
    public String getLogTag() {
        // With versionCode 110700 this yields "MAVPN-C110700".
        return "MAVPN-C" + versionCode;
    }

    @Override
    public Map<String, String> getVersionInfo() {
        Map<String, String> result = new HashMap<>();
        result.put("Version Name", "1.07.00");
        result.put("Flavour", "harpocrates");
        result.put("Commit", "");
        result.put("Build Type", "release");
        return result;
    }

    @Override
    public Map<String, String> getDeviceInfo() {
        Map<String, String> result = new HashMap<>();
        result.put("Build.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        result.put("Build.BOARD", Build.BOARD);
        result.put("Build.BRAND", Build.BRAND);
        result.put("Build.MANUFACTURER", Build.MANUFACTURER);
        result.put("Build.DEVICE", Build.DEVICE);
        result.put("Build.DISPLAY", Build.DISPLAY);
        result.put("Build.FINGERPRINT", Build.FINGERPRINT);
        result.put("Build.HARDWARE", Build.HARDWARE);
        result.put("Build.ID", Build.ID);
        result.put("Build.MODEL", Build.MODEL);
        result.put("Build.PRODUCT", Build.PRODUCT);
        result.put("Build.TYPE", Build.TYPE);
        return result;
    }

    @Override
    public Map<String, String> getFilteredPreferences() {
        List<String> keyFilter = new ArrayList<>();
        keyFilter.add("private_key");
        keyFilter.add("PrivateKey");
        keyFilter.add("PublicKey");
        keyFilter.add("public_key");

        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // The match is exact and case-sensitive: "private_key" is dropped, but "Private_Key"
            // would be kept.
            if (!keyFilter.contains(entry.getKey())) {
                // String.valueOf turns booleans, numbers and string sets into text, so a stored
                // true becomes "true".
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    @Override
    public void registerListener(DiagnosticsHost host) {
        // Calling this twice replaces the field, so only the newest listener is unregistered
        // later.
        preferenceListener = new PreferenceChangeListener(host);
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void unregisterListener() {
        if (preferenceListener != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }
}
