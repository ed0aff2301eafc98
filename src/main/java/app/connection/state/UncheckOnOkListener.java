/*
 * OK button of the export failure dialog: it turns the diagnostics switch off, which also notifies
 * any checked-change listener the switch holds at that moment.
 */
package app.connection.state;

import android.content.DialogInterface;

public final class UncheckOnOkListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public UncheckOnOkListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.diagnosticsSwitch.setChecked(false);
    }
}
