/*
 * Retries by restoring purchases: it locks the key field and both buttons, shows the progress
 * view, and asks the billing manager to restore purchases with a LicenseKeyCallback bound to the
 * activity.
 */
package app.onboarding;

import android.view.View;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

public final class LicenseKeyRetryClickListener implements View.OnClickListener {
    public final LicenseKeyActivity activity;

    public LicenseKeyRetryClickListener(LicenseKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LicenseKeyActivity activity = this.activity;
        // Inputs are disabled before the asynchronous call so the user cannot start another action
        // meanwhile.
        activity.keyEditText.setEnabled(false);
        activity.activateButton.setEnabled(false);
        activity.purchaseButton.setEnabled(false);
        activity.progressView.setVisibility(View.VISIBLE);
        activity.billingManager.restorePurchases(new LicenseKeyCallback(activity));
    }
}
