package vpn.api;

import java.util.Set;

import app.config.Config;

public interface PeerRegistry {
    Set<Config> getPeers();
    /**
     * Selects by String, while registerPeer takes and returns a Config.
     */
    void selectPeer(String peer);
    Config registerPeer(Config peer);
}
