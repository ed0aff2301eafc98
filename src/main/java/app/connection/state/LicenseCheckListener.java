/*
 * Callback for a VPN operation result. It stops the refresh indicator, syncs the key widget with
 * whether the VPN controller is running, and redraws. It then reschedules the alarm or reports a
 * license error, depending on the rotation flag and the result.
 */
package app.connection.state;

import org.malwarebytes.harpocrates.R;

import androidx.fragment.app.FragmentActivity;

import vpn.api.result.OperationCallback;
import vpn.api.result.VpnResult;
import app.logging.Logger;

public final class LicenseCheckListener implements OperationCallback {
    public final ActivityHolder holder;

    public LicenseCheckListener(ActivityHolder activityHolder) {
        this.holder = activityHolder;
    }

    @Override // vpn.api.result.OperationCallback
    public final void onResult(int state, boolean rotationSkipped, VpnResult result) {
        ActivityHolder activityHolder = this.holder;
        activityHolder.setRefreshing(false);
        Logger.debug(activityHolder, "onResumeKeyWidget");
        // The widget gets 1 or 0 from the controller's running flag, not from the state argument.
        int connected = activityHolder.vpnController.isRunning() ? 1 : 0;
        activityHolder.keyWidget.setConnectedState(connected);
        activityHolder.refreshUi();
        activityHolder.refreshToggles();
        // A rotation that was not skipped and reports SUCCESS leaves the alarm unchanged.
        if (rotationSkipped) {
            // A skipped rotation always reschedules with 6.0 and shows no error, whatever the
            // result.
            activityHolder.vpnController.rescheduleAlarm(6.0f);
        } else if (result != VpnResult.SUCCESS) {
            int ordinal = result.ordinal();
            if (ordinal == 1) {
                Logger.debug(activityHolder, "Received ERR_NOT_ENTITLED will start a check() of license state");
                FragmentActivity activity = activityHolder.getActivity();
                if (activity != null) {
                    // The license check runs only while an activity is attached, but the error
                    // dialog below is shown either way.
                    activityHolder.licenseChecker.check(activity, new LicenseCheckCallback(activityHolder, activity));
                }
                activityHolder.showError(result, R.string.err_dlg_entitlement_not_found, R.string.err_dlg_title_license);
            } else if (ordinal == 2) {
                activityHolder.showError(result, R.string.err_dlg_maxed, R.string.err_dlg_title_license);
            } else {
                // Any other failing ordinal reuses the ordinal 1 message.
                activityHolder.showError(result, R.string.err_dlg_entitlement_not_found, R.string.err_dlg_title_license);
            }
            activityHolder.vpnController.rescheduleAlarm(1.0f);
        }
    }
}
