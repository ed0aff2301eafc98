package app.onboarding;

import app.ui.plan.PlanData;
import app.ui.plan.PlanSelectionListener;
import app.ui.plan.PlanView;
import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

/**
 * Selects the tapped plan on the purchase screen.
 */
public final class PlanChangedListener implements PlanSelectionListener {
    public final PurchaseScreenActivity activity;

    public PlanChangedListener(PurchaseScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlanSelected(PlanView planView, PlanData planData) {
        // The plan data may be null; then there is nothing to select.
        if (planData != null) {
            activity.selectPlan(planData);
        }
    }
}
