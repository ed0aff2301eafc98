/*
 * Closes the purchase screen after the offline dialog is dismissed, but only when no plan views
 * have been added.
 */
package app.onboarding;

import android.content.DialogInterface;

import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public final class PurchaseDismissListener implements DialogInterface.OnDismissListener {
    public final PurchaseScreenActivity activity;

    public PurchaseDismissListener(PurchaseScreenActivity activity) {
        this.activity = activity;
    }

    // Nothing to show without plans, so leave the screen
    @Override
    public final void onDismiss(DialogInterface dialog) {
        PurchaseScreenActivity activity = this.activity;
        // This runs on any dismissal, whether by the OK button or by cancelling; with one or more
        // plan views the screen stays open.
        if (activity.planContainer.getChildCount() == 0) {
            activity.finish();
        }
    }
}
