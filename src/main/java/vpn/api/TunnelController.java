package vpn.api;

import vpn.api.result.OperationCallback;
import vpn.backend.VpnHost;
import vpn.tunnel.TunnelStats;

/**
 * Interface which gives access to essential functions controlling the Tunnel.
 */
public interface TunnelController {
    void rescheduleAlarm(float hours);
    /**
     * Connect, reconnect, key rotation and disconnect report their outcome through OperationCallback, not a return value.
     */
    void toggleConnection(VpnHost host, OperationCallback callback);
    void disconnect(OperationCallback callback);
    void onVpnPermissionResult(int requestCode, int resultCode);
    void reconnect(VpnHost host, OperationCallback callback);
    void rotateKey(VpnHost host, OperationCallback callback);
    TunnelStats getStatistics();
    boolean isRunning();
}
