/*
 * Opens LicenseKeyActivity from onboarding with a shared-element scene transition anchored on the
 * license key button.
 */
package app.onboarding;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;
import org.malwarebytes.harpocrates.ui.onboarding.OnboardingActivity;

public final class OnboardingLicenseKeyClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;

    public OnboardingLicenseKeyClickListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OnboardingActivity activity = this.activity;
        // This name must match the transitionName of the receiving view on the new screen, or
        // Android plays no shared-element animation for it.
        Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(activity, activity.licenseKeyButton,
                "license_key_activate_btn_transition").toBundle();
        activity.startActivity(new Intent(activity, LicenseKeyActivity.class), bundle);
    }
}
