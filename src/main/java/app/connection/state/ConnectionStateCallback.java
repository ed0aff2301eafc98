/*
 * Deferred reaction to a connection state change. It holds the screen holder, the target state and
 * an optional key widget listener. When the tunnel stats arrive, it either forwards the state and
 * redraws, or replaces it with state 3.
 */
package app.connection.state;

import app.connection.callbacks.ConnectionStateListener;
import vpn.tunnel.TunnelStats;
import app.keywidget.listeners.KeyWidgetStateListener;
import app.logging.Logger;

public final class ConnectionStateCallback implements ConnectionStateListener {
    public final ActivityHolder fragment;
    public final int state;
    public final KeyWidgetStateListener callback;

    public ConnectionStateCallback(ActivityHolder activityHolder, int newState, KeyWidgetStateListener keyWidgetStateListener) {
        this.fragment = activityHolder;
        this.state = newState;
        this.callback = keyWidgetStateListener;
    }

    @Override // app.connection.callbacks.ConnectionStateListener
    public final void onConnectionChanged(TunnelStats tunnelStats) {
        ActivityHolder activityHolder = this.fragment;
        int state = this.state;
        KeyWidgetStateListener keyWidgetStateListener = this.callback;
        // Only state 1 is checked against the stats, and null stats count as passing, so a null
        // argument also forwards the state.
        if (state != 1 || tunnelStats == null || tunnelStats.hasHandshake()) {
            if (keyWidgetStateListener != null) {
                keyWidgetStateListener.onStateChanged(state);
            }
            // Both refreshes run even when there is no widget listener.
            activityHolder.refreshUi();
            activityHolder.refreshToggles();
            return;
        }
        Logger.warn(activityHolder, "ConnectionState is Connected but handshake is't completed");
        activityHolder.setState(3);
    }
}
