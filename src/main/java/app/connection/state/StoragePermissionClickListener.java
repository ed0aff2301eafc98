/*
 * Dialog button handler that asks for the storage permission, or sends the user toward system
 * settings when the app can no longer ask. shouldShowRequestPermissionRationale is false both
 * before the first request and after a permanent denial, so a stored flag tells the two apart. The
 * flag is set on the first request; once it is set, a false rationale leads to the settings
 * dialog.
 */
package app.connection.state;

import android.Manifest;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.malwarebytes.harpocrates.R;

public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public StoragePermissionClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment settingsFragment = this.fragment;
        if (settingsFragment.requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            settingsFragment.requestStoragePermission();
        } else if (settingsFragment.preferences.shouldShowSettingsDialog()) {
            // The user chose "never ask again": only the system settings can grant the permission now.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(settingsFragment.requireActivity());
            builder.setTitle(R.string.title_diag_never);
            builder.setMessage(R.string.desc_diag_never);
            builder.setNegativeButton(android.R.string.cancel, new UncheckOnCancelListener(settingsFragment));
            builder.setPositiveButton(R.string.action_open_settings, new OpenSettingsListener(settingsFragment));
            builder.create().show();
        } else {
            settingsFragment.requestStoragePermission();
            settingsFragment.preferences.setShowSettingsDialog(true);
        }
        // Export is synced with the switch on every path, before any permission result arrives.
        settingsFragment.updateExportEnabled();
    }
}
