package vpn.api;

import java.util.Set;

import app.config.Config;

public interface PeerRegistry {
    Set<Config> getConfigs();
    /**
     * Removes by name, while saveConfig takes and returns a Config.
     */
    void removeConfig(String name);
    Config saveConfig(Config config);
}
