package vpn.api;

import java.util.Set;

/**
 * Settings management interface.
 */
public interface TunnelConfig {
    void setShowSettingsDialog(boolean show);
    void setLastUsedTunnel(String name);
    void setRunningTunnels(Set<String> runningTunnels);
    void setDiagnosticsEnabled(boolean enabled);
    /**
     * Removes the stored name of the last used tunnel.
     */
    void clearLastUsedTunnel();

    boolean isRestoreOnBoot();
    /**
     * True once the storage permission was requested: with no rationale to show, only the system
     * settings can grant it then.
     */
    boolean shouldShowSettingsDialog();
    boolean isDiagnosticsEnabled();
    Set<String> getRunningTunnels();
    String getLastUsedTunnel();
}
