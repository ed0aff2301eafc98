/*
 * Pairs a config with its current state and routes every requested state change through the
 * VpnManager.
 */
package vpn.tunnel;

import app.config.Config;
import vpn.backend.VpnManager;

public class Tunnel {

    public enum TunnelState {
        DOWN, TOGGLE, UP
    }

    public TunnelState state;
    public Config config;

    public Tunnel(Config config, TunnelState tunnelState) {
        this.config = config; this.state = tunnelState;
    }

    public boolean isUp() {
        // Written as UP.equals(state), so a null state reads as not up.
        return TunnelState.UP.equals(state);
    }

    public TunnelState transition(VpnManager manager, TunnelState newTunnelState) {
        // Requesting the current state is a no-op that returns it; otherwise the manager applies
        // the change and its returned state is passed back.
        if (newTunnelState != state) {
            return manager.setTunnelState(manager, this, newTunnelState);
        }
        return state;
    }

    @Override public String toString() {
        return "Tunnel{ " +
                "state=" + state +
                ", config=" + config.name +
                " }";
    }
}
