package vpn.api;

import java.util.Set;

/**
 * Settings management interface.
 */
public interface TunnelConfig {
    void setKillSwitch(boolean active);
    void setName(String name);
    void setAllowedIps(Set<String> allowedIps);
    void setEnabled(boolean enabled);
    /**
     * Persisting is a separate call from the setters above.
     */
    void save();

    boolean isKillSwitch();
    /**
     * Read-only here, since this interface has no matching setter.
     */
    boolean isAutoConnect();
    boolean isEnabled();
    Set<String> getAllowedIps();
    String getName();
}
