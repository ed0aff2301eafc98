package app.ui.plan;

public interface PlanSelectionListener {

    /**
     * Triggered by the selection plan view
     *
     * @param planView The plan view that was clicked
     * @param planData The plan data of that view, may be null
     */
    void onPlanSelected(PlanView planView, PlanData planData);
}
