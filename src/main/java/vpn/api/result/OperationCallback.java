package vpn.api.result;

public interface OperationCallback {
    /**
     * Passes the tunnel state (1 up, 0 down), whether a key rotation was skipped, and the VpnResult.
     */
    void onResult(int state, boolean rotationSkipped, VpnResult result);
}
