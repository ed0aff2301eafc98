package ui.dashboard;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.malwarebytes.harpocrates.ui.dashboard.DashboardActivity;

/**
 * Keeps the DashboardActivity for bottom navigation callbacks.
 */
public final class NavListener implements BottomNavigationView.b_2 {

    public final DashboardActivity activity;

    public NavListener(DashboardActivity activity) {
        this.activity = activity;
    }
}
