/*
 * Contract TunnelManager relies on: set a tunnel's state, list running tunnel names, apply a
 * config and return the applied one, and read statistics.
 */
package vpn.backend;

import vpn.tunnel.Tunnel;
import vpn.tunnel.Tunnel.TunnelState;
import vpn.tunnel.TunnelStats;
import app.config.Config;

import java.util.Set;

public interface TunnelBackend {
    void setState(Tunnel tunnel, TunnelState state) throws Exception;

    Set<String> getTunnelNames();

    Config applyConfig(Tunnel tunnel, Config config) throws Exception;

    TunnelStats getStatistics();
}
