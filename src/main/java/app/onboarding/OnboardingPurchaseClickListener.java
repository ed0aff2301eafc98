/*
 * Opens PurchaseScreenActivity from onboarding with a shared-element scene transition anchored on
 * the pricing button.
 */
package app.onboarding;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.malwarebytes.harpocrates.ui.onboarding.OnboardingActivity;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public final class OnboardingPurchaseClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;

    public OnboardingPurchaseClickListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OnboardingActivity activity = this.activity;
        // The name given here pairs this button with the view carrying the same transitionName on
        // the purchase screen; a mismatch drops the shared-element animation.
        Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(activity, activity.pricingButton,
                "onboarding_pricing_btn_transition").toBundle();
        activity.startActivity(new Intent(activity, PurchaseScreenActivity.class), bundle);
    }
}
