/*
 * Handles the diagnostics switch. It turns the fragment's diagnosticsManager and its saved
 * preference on or off together, and asks for consent through a dialog first when storage write
 * permission is missing. Every branch ends by asking the fragment to update the export control.
 */
package app.connection.state;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.malwarebytes.harpocrates.R;

/**
 * The diagnostics switch. Turning it on needs storage access first: without it a dialog explains
 * why and leads to the request; its answer arrives in onRequestPermissionsResult.
 */
public final class DiagnosticsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public DiagnosticsToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SettingsFragment fragment = this.fragment;
        // Turning off needs no permission. The manager and the preference are both cleared so the
        // log and the saved setting stay in step.
        if (!checked) {
            fragment.diagnosticsManager.setEnabled(false);
            fragment.preferences.setDiagnosticsEnabled(false);
        } else if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            fragment.diagnosticsManager.setEnabled(true);
            fragment.preferences.setDiagnosticsEnabled(true);
        } else {
            // The switch stays checked while the dialog is up, and nothing is enabled here. Cancel
            // goes to UncheckOnCancelListener and continue goes to StoragePermissionClickListener.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireActivity());
            builder.setTitle(R.string.title_diag_permission);
            builder.setMessage(R.string.desc_diag_permission);
            builder.setNegativeButton(android.R.string.cancel, new UncheckOnCancelListener(fragment));
            builder.setPositiveButton(R.string.action_continue, new StoragePermissionClickListener(fragment));
            builder.create().show();
        }
        // Runs even in the dialog branch, where diagnostics are still off, so the export control
        // follows the current state.
        fragment.updateExportEnabled();
    }
}
