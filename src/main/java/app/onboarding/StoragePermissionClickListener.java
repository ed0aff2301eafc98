package app.onboarding;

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
        StoragePermissionAction action = new StoragePermissionAction(activity);
        int state = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        boolean granted;
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (state == 0) {
            granted = true;
        } else {
            granted = false;
        }
        Logger.debug(activity, "Checking external storage permission. State = " + state + ", Granted = " + granted);
        if (granted) {
            // When already granted, the action runs at once without a prompt.
            action.onGranted();
        } else {
            Logger.info(activity, "Storage permission is required. Requesting...");
            // Run once the permission result arrives
            activity.pendingPermissionAction = action;
            // The result comes back with request code 9462, so the activity's result handling must
            // check for that same code.
            activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 9462);
        }
    }
}
