/*
 * Reacts to a connection change using a state and a retry count fixed when the handler is built.
 * When the state is 1 but the stats report no handshake, it either asks the activity to check
 * again with one fewer retry or, at zero retries, shows an error and disconnects. In every other
 * case it pushes the state to the key widget and refreshes the connection info and location.
 */
package app.connection.state;

import app.logging.Logger;
import vpn.tunnel.TunnelStats;
import app.connection.callbacks.ConnectionStateListener;
import org.malwarebytes.harpocrates.R;

public final class ConnectionStateHandler implements ConnectionStateListener {
    public final ActivityHolder activity;

    public final int connectionState;

    public final int retriesLeft;

    /**
     * handshakeRetriesLeft is the number of further rechecks allowed; 0 means the next failed
     * check forces a disconnect.
     */
    public ConnectionStateHandler(ActivityHolder activity, int connectionState, int handshakeRetriesLeft) {
        this.activity = activity;
        this.connectionState = connectionState;
        this.retriesLeft = handshakeRetriesLeft;
    }

    @Override
    public final void onConnectionChanged(TunnelStats stats) {
        ActivityHolder activity = this.activity;
        int connectionState = this.connectionState;
        int retriesLeft = this.retriesLeft;
        // State 1 is "connected"; the tunnel is only usable once the handshake has completed
        if (connectionState == 1 && stats != null && !stats.hasHandshake()) {
            Logger.warn(activity, "ConnectionState is Connected but handshake is't completed. " + retriesLeft + " tries remaining");
            // Example: a handler built with 2 asks for a recheck with 1, that one asks with 0, and
            // only the handler holding 0 gives up.
            if (retriesLeft == 0) {
                Logger.info(activity, "The maximum number of reconnection attempts has been reached. Force disconnect");
                activity.showErrorDialog(activity.getString(R.string.err_dlg_title_error),
                        activity.getString(R.string.err_dlg_connection_could_not_be_restored));
                Logger.debug(activity, "Disconnect");
                // The disconnect comes after the error dialog and reports back through a
                // DisconnectListener bound to the same activity.
                activity.vpnController.disconnect(new DisconnectListener(activity));
            } else {
                activity.checkHandshake(retriesLeft - 1);
            }
        } else {
            // Null stats also land here, so the widget is updated even when no handshake
            // information is available.
            activity.keyWidget.setConnectedState(connectionState);
            activity.refreshConnectionInfo();
            activity.refreshLocation();
        }
    }
}
