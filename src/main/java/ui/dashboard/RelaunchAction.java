/*
 * When performed, moves the user from the dashboard to the account-hold screen. It marks the
 * scheduler as on hold, starts the hold activity in a fresh task and closes the dashboard.
 */
package ui.dashboard;

import android.content.Intent;

import app.ui.ClickAction;

import org.malwarebytes.harpocrates.ui.dashboard.DashboardActivity;

public class RelaunchAction extends ClickAction {

    public final DashboardActivity activity;

    public RelaunchAction(DashboardActivity activity) {
        super();
        this.activity = activity;
    }

    @Override public void perform() {
        DashboardActivity activity = this.activity;
        activity.checkScheduler.setOnHold(true);
        Class onHoldClass = activity.accountHoldActivityClass;
        Intent intent = new Intent(activity, onHoldClass);
        // Clearing the task drops the dashboard from the back stack, so Back cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
