/*
 * Forwards a click to the view's listener along with its plan data. Both are read at click time,
 * so a listener set later still applies, and clicks with no listener are ignored.
 */
package app.ui.plan;

import android.view.View;

public final class PlanClickListener implements View.OnClickListener {
    public final PlanView planView;

    public PlanClickListener(PlanView planView) {
        this.planView = planView;
    }

    @Override
    public final void onClick(View v) {
        PlanSelectionListener listener = planView.planSelectionListener;
        if (listener != null) {
            listener.onPlanSelected(planView, planView.planData);
        }
    }
}
