/*
 * Custom plan card that inflates view_plan into itself, fills its text views from a PlanData and
 * reports taps on the background view to a PlanSelectionListener through PlanClickListener.
 * Selection state is pushed down to child views. setPlanData must run before a tap can deliver
 * non-null plan data.
 */
package app.ui.plan;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.malwarebytes.harpocrates.R;

public class PlanView extends ConstraintLayout {
    public PlanSelectionListener planSelectionListener;

    public PlanData planData;

    public View backgroundView;
    public TextView badgeTextView;
    public TextView titleTextView;
    public TextView subtitleTextView;
    public TextView commentTextView;
    public View checkboxView;

    public PlanView(Context context) {
        super(context);

        inflate(context, R.layout.view_plan, this);

        backgroundView = findViewById(R.id.bgView);
        badgeTextView = findViewById(R.id.badgeTextView);
        titleTextView = findViewById(R.id.titleTextView);
        subtitleTextView = findViewById(R.id.subtitleTextView);
        commentTextView = findViewById(R.id.commentTextView);
        checkboxView = findViewById(R.id.checkboxView);

        // Only the background view takes clicks here; the click listener reads this view's fields
        // at click time, so it can be attached before any data or listener exists.
        backgroundView.setOnClickListener(new PlanClickListener(this));
    }

    public void setOnPlanChangedListener(PlanSelectionListener planSelectionListener) {
        this.planSelectionListener = planSelectionListener;
    }

    public PlanData getPlanData() {
        return planData;
    }

    public void setPlanData(PlanData planData) {
        this.planData = planData;

        // planData must not be null, as its fields are read directly.
        setBadgeText(planData.badge);
        titleTextView.setText(planData.title);
        subtitleTextView.setText(planData.subtitle);
        commentTextView.setText(planData.comment);
    }

    public void setBadgeText(String text) {
        if (text == null) {
            // INVISIBLE keeps the badge's layout space, so other views do not shift when a plan
            // has no badge.
            badgeTextView.setVisibility(INVISIBLE);
        } else {
            badgeTextView.setVisibility(VISIBLE);
            badgeTextView.setText(text);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Passed to these four children so each can render the selected state itself.
        backgroundView.setSelected(selected);
        checkboxView.setSelected(selected);
        titleTextView.setSelected(selected);
        subtitleTextView.setSelected(selected);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Plan view: {");
        sb.append("planData").append(":").append(planData);
        sb.append("; ");
        sb.append("selected").append(":").append(isSelected());
        sb.append("}");
        return sb.toString();
    }
}
