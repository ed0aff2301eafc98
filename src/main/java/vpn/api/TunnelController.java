package vpn.api;

import vpn.api.result.OperationCallback;
import vpn.backend.VpnHost;
import vpn.tunnel.TunnelStats;

/**
 * Interface which gives access to essential functions controlling the Tunnel.
 */
public interface TunnelController {
    void setRate(float rate);
    /**
     * Peer changes and disconnect report their outcome through OperationCallback, not a return value.
     */
    void addPeer(VpnHost peer, OperationCallback callback);
    void disconnect(OperationCallback callback);
    void setWindow(int newStart, int newEnd);
    void removePeer(VpnHost peer, OperationCallback callback);
    void updatePeer(VpnHost peer, OperationCallback callback);
    TunnelStats getStatistics();
    boolean isRunning();
}
