/*
 * Starts a billing purchase for the plan currently selected on the purchase screen.
 */
package app.onboarding;

import android.view.View;

import app.ui.plan.PlanData;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public final class PurchaseClickListener implements View.OnClickListener {
    public final PurchaseScreenActivity activity;

    public PurchaseClickListener(PurchaseScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PurchaseScreenActivity activity = this.activity;
        PlanData plan = activity.selectedPlan;
        // With no plan selected the click does nothing; otherwise the plan's sku is what the
        // billing manager is asked to buy.
        if (plan != null) {
            activity.billingManager.launchPurchaseFlow(activity, plan.sku);
        }
    }
}
