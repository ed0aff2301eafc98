package vpn.api.result;

public interface OperationCallback {
    /**
     * Passes a new hash, a settings-changed flag and the VpnResult together.
     */
    void onResult(int newHash, boolean settingsChanged, VpnResult result);
}
