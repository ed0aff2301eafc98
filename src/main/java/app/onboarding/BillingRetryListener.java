/*
 * Reacts to billing errors for the license key screen by forwarding only INIT_MAX_RETRIES to the
 * activity's onBillingInitFailed and ignoring every other error.
 */
package app.onboarding;

import app.billing.result.BillingError;
import app.billing.result.BillingErrorListener;
import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

public final class BillingRetryListener implements BillingErrorListener {
    public final LicenseKeyActivity activity;

    public BillingRetryListener(LicenseKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(BillingError error) {
        LicenseKeyActivity activity = this.activity;
        if (error == BillingError.INIT_MAX_RETRIES) {
            activity.onBillingInitFailed();
        }
    }
}
