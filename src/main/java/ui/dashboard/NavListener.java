/*
 * Switches the dashboard's bottom-navigation tabs. Each selection replaces the fragment in the
 * dashboard container with a new instance for the chosen item.
 */
package ui.dashboard;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.connection.state.ActivityHolder;
import app.connection.state.HelpFragment;
import app.connection.state.SettingsFragment;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.ui.dashboard.DashboardActivity;

public final class NavListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final DashboardActivity activity;

    public NavListener(DashboardActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the tab of the chosen item: settings, help, or else the connection tab.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment tab;
        if (item.getItemId() == R.id.nav_settings) {
            tab = new SettingsFragment();
        } else if (item.getItemId() == R.id.nav_help) {
            tab = new HelpFragment();
        } else {
            // Any item other than settings and help, including an unknown id, falls back to the
            // connection tab.
            tab = new ActivityHolder();
        }
        // commit schedules the replace rather than running it at once.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_container, tab).commit();
        // Returning true tells the navigation view to show the item as selected.
        return true;
    }
}
