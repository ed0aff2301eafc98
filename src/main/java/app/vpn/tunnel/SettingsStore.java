package app.vpn.tunnel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import vpn.api.TunnelConfig;

import java.util.Set;

/**
 * A wrapper around a shared preferences object that properly retrieves and
 * updates the application settings.
 */
public class SettingsStore implements TunnelConfig {

    /**
     * These are the same default preferences that TunnelConfigStore scans. Keys used here must not
     * start with "mb_vpn_cfg_", or getConfigs would try to read them as configs.
     */
    public final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void setLastUsedTunnel(String value) {
        // apply() writes to disk asynchronously. Reads right after see the new value in memory,
        // but a process death before the write can lose it.
        prefs.edit().putString("last_used_tunnel", value).apply();
    }

    @Override
    public boolean isDiagnosticsEnabled() {
        return prefs.getBoolean("is_diag_activated", false);
    }

    @Override
    public Set<String> getRunningTunnels() {
        // Returns null, not an empty set, when nothing is stored. Callers must not modify the
        // returned set.
        return prefs.getStringSet("enabled_configs", null);
    }

    @Override
    public boolean isRestoreOnBoot() {
        return prefs.getBoolean("restore_on_boot", false);
    }

    @Override
    public void setRunningTunnels(Set<String> value) {
        prefs.edit().putStringSet("enabled_configs", value).apply();
    }

    @Override
    public void clearLastUsedTunnel() {
        prefs.edit().remove("last_used_tunnel").apply();
    }

    @Override
    public String getLastUsedTunnel() {
        return prefs.getString("last_used_tunnel", null);
    }

    @Override
    public void setShowSettingsDialog(boolean value) {
        prefs.edit().putBoolean("should_show_set_dlg", value).apply();
    }

    @Override
    public void setDiagnosticsEnabled(boolean value) {
        prefs.edit().putBoolean("is_diag_activated", value).apply();
    }

    @Override
    public boolean shouldShowSettingsDialog() {
        return prefs.getBoolean("should_show_set_dlg", false);
    }
}
