package vpn.api;

import java.util.Set;

/**
 * Settings management interface.
 */
public interface TunnelConfig {
    void setShowSettingsDialog(boolean show);
    void setName(String name);
    void setAllowedIps(Set<String> allowedIps);
    void setEnabled(boolean enabled);
    /**
     * Persisting is a separate call from the setters above.
     */
    void save();

    boolean isKillSwitch();
    /**
     * True once the storage permission was requested: with no rationale to show, only the system
     * settings can grant it then.
     */
    boolean shouldShowSettingsDialog();
    boolean isEnabled();
    Set<String> getAllowedIps();
    String getName();
}
