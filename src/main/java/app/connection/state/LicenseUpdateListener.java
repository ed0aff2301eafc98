package app.connection.state;

import vpn.api.result.OperationCallback;
import vpn.api.result.VpnResult;

/**
 * Shows the state it was given on the key widget and redraws. The result itself is ignored.
 */
public final class LicenseUpdateListener implements OperationCallback {
    public final ActivityHolder holder;

    public LicenseUpdateListener(ActivityHolder activityHolder) {
        this.holder = activityHolder;
    }

    @Override // vpn.api.result.OperationCallback
    public final void onResult(int state, boolean rotationSkipped, VpnResult result) {
        ActivityHolder activityHolder = this.holder;
        activityHolder.keyWidget.setConnectedState(state);
        activityHolder.refreshUi();
    }
}
