/*
 * Contract for the tunnel manager, which TunnelManager implements. setTunnelState takes a
 * VpnManager so the change reports back through that manager's setActiveTunnel and
 * saveTunnelStates. The boolean from joinVpn tells whether the tunnel came up at once or is
 * waiting on onActivityResult.
 */
package vpn.backend;

import vpn.tunnel.Tunnel;
import vpn.tunnel.Tunnel.TunnelState;
import vpn.tunnel.TunnelStats;
import app.config.Config;

import java.lang.ref.WeakReference;
import java.util.Map;

public interface VpnManager {
    void saveTunnelStates();

    boolean isAnyTunnelUp();

    /**
     * NOTE: If VPN is already prepped, then this block won't be run
     */
    void onActivityResult(int requestCode, int resultCode);

    TunnelState setTunnelState(VpnManager manager, Tunnel tunnel, TunnelState state);

    void restoreTunnelStates(boolean enable);

    void setActiveTunnel(Tunnel tunnel);

    boolean joinVpn(WeakReference<VpnHost> requestReceiver, Config targetConfig);

    boolean leaveVpn(boolean deleteTunnel);

    Map<String, Tunnel> getTunnels();

    TunnelStats getTunnelStatistics();
}
