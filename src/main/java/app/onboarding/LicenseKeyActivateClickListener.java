/*
 * Submits the entered license key. It locks the form, then redeems at once if the app is already
 * registered, or registers first and lets RegisterAndRedeemCallback carry the key on. A null
 * Editable is reported as a key error without locking anything.
 */
package app.onboarding;

import android.text.Editable;
import android.view.View;

import api.errors.ApiException;
import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

public final class LicenseKeyActivateClickListener implements View.OnClickListener {
    public final LicenseKeyActivity activity;

    public LicenseKeyActivateClickListener(LicenseKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LicenseKeyActivity activity = this.activity;
        activity.licenseKeyLayout.setErrorEnabled(false);
        activity.licenseKeyLayout.setHelperTextEnabled(true);
        Editable text = activity.keyEditText.getText();
        // Only null is rejected; an empty but non-null text is still submitted.
        if (text != null) {
            // Disabling the field and both buttons keeps a second submission from starting while
            // the request is in flight.
            activity.keyEditText.setEnabled(false);
            activity.activateButton.setEnabled(false);
            activity.purchaseButton.setEnabled(false);
            if (activity.licenseRepo.isRegistered()) {
                Logger.info(activity, "Application is already registered, redeeming");
                activity.licenseRepo.redeemLicense(text.toString(), new LicenseKeyRedeemCallback(activity));
            } else {
                Logger.info(activity, "Application is not registered, registering");
                // The Editable itself, not a String, is passed along, so the callback reads the
                // text when it runs; the disabled field cannot be edited in the meantime.
                activity.licenseRepo.requestRegistration(null, new RegisterAndRedeemCallback(activity, text));
            }
        } else {
            activity.showKeyError(activity.licenseKeyLayout, "KeyEditable is null", new ApiException("Empty key entered"));
        }
    }
}
