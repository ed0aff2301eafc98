package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.PermissionsActivity;

import machine.id.MachineIdTask;

/**
 * Runs the machine id task once storage access is granted, since the machine id is also written
 * to external storage.
 */
public final class StoragePermissionAction {
    public final MachineIdTask task;

    public StoragePermissionAction(PermissionsActivity activity) {
        this.task = new PermissionsCallback(activity);
    }

    public final void onGranted() {
        task.run();
    }
}
