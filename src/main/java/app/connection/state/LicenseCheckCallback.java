package app.connection.state;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import core.license.callback.AccountStateListener;
import ui.dashboard.RelaunchAction;

import org.malwarebytes.harpocrates.ui.dashboard.DashboardActivity;

/**
 * Answer of the licence check started by a not-entitled key refresh. Updated redraws; otherwise
 * the tunnel is left and the dashboard gives way to the failure screen (failed) or to the
 * account-on-hold screen.
 */
public final class LicenseCheckCallback implements AccountStateListener {
    public final ActivityHolder holder;
    public final FragmentActivity activity;

    public LicenseCheckCallback(ActivityHolder holder, FragmentActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onAccountState(boolean updated, boolean failed) {
        if (updated) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.refreshUi();
                }
            });
            return;
        }
        holder.vpnManager.leaveVpn(true);
        if (failed) {
            Intent intent = new Intent(activity, holder.failureActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        } else {
            new RelaunchAction((DashboardActivity) activity).perform();
        }
    }
}
