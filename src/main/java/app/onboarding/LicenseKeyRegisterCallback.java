/*
 * Continues a key activation from the purchase screen once registration finishes. On success it
 * redeems the stored key through the activity's planRepo with a PurchaseRedeemCallback; on failure
 * it only logs the error.
 */
package app.onboarding;

import api.errors.ApiException;
import app.key.store.licensing.domain.listener.RegistrationListener;
import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

public class LicenseKeyRegisterCallback implements RegistrationListener {
    public final PurchaseScreenActivity activity;
    public final String key;

    public LicenseKeyRegisterCallback(PurchaseScreenActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onRegisterFailure(ApiException error) {
        // No UI is touched on this path, so the screen stays exactly as it was before registration
        // started.
        Logger.error(activity, "Application failed to get registered", error);
    }

    @Override
    public void onRegisterSuccess(KeystoneRegisterResponse response) {
        Logger.info(this, "Application has been registered");
        activity.planRepo.redeemLicense(key, new PurchaseRedeemCallback(activity));
    }
}
