/*
 * Click handler that copies the license key from the settings screen's store to the system
 * clipboard as plain text, labelled with the license key title string, and then confirms with a
 * short toast.
 */
package app.connection.state;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.malwarebytes.harpocrates.R;

public final class CopyLicenseKeyListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public CopyLicenseKeyListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsFragment settingsFragment = this.fragment;
        // requireActivity throws if the fragment is detached; a missing clipboard service only
        // skips the copy.
        ClipboardManager clipboardManager = (ClipboardManager) settingsFragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(settingsFragment.getString(R.string.settings_fragment_license_key_title), settingsFragment.activator.getLicenseKey()));
        }
        // The toast appears even when no clipboard was available.
        Toast.makeText(settingsFragment.getContext(), "License key copied to your clipboard", Toast.LENGTH_SHORT).show();
    }
}
