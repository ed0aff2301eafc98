package app.core.lib.network.listeners;

/**
 * Told whether the device is online each time its connectivity changes.
 */
public interface ConnectivityListener {
    void onConnectivityChanged(boolean online);
}
