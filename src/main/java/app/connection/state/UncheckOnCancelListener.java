/*
 * Cancel button of the settings dialog: it unchecks the diagnostics switch, which also notifies
 * whatever checked-change listener the switch holds at that moment.
 */
package app.connection.state;

import android.content.DialogInterface;

public final class UncheckOnCancelListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public UncheckOnCancelListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.diagnosticsSwitch.setChecked(false);
    }
}
