/*
 * Checks the external storage write permission on click. If the permission is already granted, the
 * StoragePermissionAction runs at once. Otherwise the action is stored in the activity's
 * pendingPermissionAction and the permission is requested.
 */
package app.onboarding;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.onboarding.PermissionsActivity;

public final class StoragePermissionClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;

    public StoragePermissionClickListener(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PermissionsActivity activity = this.activity;
        // The action is built before the check so the same object serves both the immediate path
        // and the deferred path.
        StoragePermissionAction action = new StoragePermissionAction(activity);
        int state = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean granted;
        // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so any other state
        // counts as not granted.
        if (state == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            granted = false;
        }
        Logger.debug(activity, "Checking external storage permission. State = " + state + ", Granted = " + granted);
        if (granted) {
            action.onGranted();
        } else {
            Logger.info(activity, "Storage permission is required. Requesting...");
            // Run once the permission result arrives
            activity.pendingPermissionAction = action;
            // Android hands 9462 back as the request code in onRequestPermissionsResult, which
            // lets the activity match the answer to this request.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9462);
        }
    }
}
