/*
 * Watches connectivity for the purchase screen. Each time the device goes offline, it shows a
 * dialog whose dismissal may close the screen.
 */
package app.onboarding;

import app.core.lib.network.listeners.ConnectivityListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public final class PurchaseConnectivityListener implements ConnectivityListener {
    public final PurchaseScreenActivity.ConnectivityObserver owner;

    public PurchaseConnectivityListener(PurchaseScreenActivity.ConnectivityObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void onConnectivityChanged(boolean online) {
        if (!online) {
            // The activity is reached through the owning ConnectivityObserver, so the dialog and
            // the dismiss listener act on the same screen.
            PurchaseScreenActivity activity = owner.activity;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setTitle(R.string.you_are_offline);
            builder.setMessage(R.string.check_your_internet_connection);
            // A null listener means the OK button just dismisses the dialog, which then runs the
            // dismiss listener.
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new PurchaseDismissListener(activity));
            // Each offline report shows a new dialog; coming back online does not close a dialog
            // already shown.
            builder.show();
        }
    }
}
