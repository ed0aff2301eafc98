/*
 * Callback for a forced disconnect. It puts the reported state on the key widget, redraws the
 * server name, IP and map, then sets the server button from the refreshing flag.
 */
package app.connection.state;

import vpn.api.result.OperationCallback;
import vpn.api.result.VpnResult;

/**
 * Shows the state reported by a forced disconnect and redraws.
 */
public final class DisconnectListener implements OperationCallback {
    public final ActivityHolder holder;

    public DisconnectListener(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(int state, boolean rotationSkipped, VpnResult result) {
        holder.keyWidget.setConnectedState(state);
        holder.refreshUi();
        holder.refreshToggles();
    }
}
