/*
 * Click handler that only delegates to the permissions screen's checkPermissions.
 */
package app.onboarding;

import android.view.View;

import org.malwarebytes.harpocrates.ui.onboarding.PermissionsActivity;

public final class PermissionsRequestClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;

    public PermissionsRequestClickListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.checkPermissions();
    }
}
