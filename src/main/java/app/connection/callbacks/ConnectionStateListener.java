/*
 * Callback contract that hands the current TunnelStats to a listener whenever the connection
 * changes.
 */
package app.connection.callbacks;

import vpn.tunnel.TunnelStats;

public interface ConnectionStateListener {
    void onConnectionChanged(TunnelStats stats);
}
