package app.connection.state;

import android.content.DialogInterface;

import org.malwarebytes.harpocrates.R;

public final class StoragePermissionClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public StoragePermissionClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment settingsFragment = this.fragment;
        // While a rationale can still be shown, the system request is simply made again.
        if (settingsFragment.m0().shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
            settingsFragment.requestStoragePermission();
        } else if (settingsFragment.preferences.isAutoConnect()) {
            // The user chose "never ask again": only the system settings can grant the permission now.
            d.b.a.b.p.b_2 builder = new d.b.a.b.p.b_2(settingsFragment.m0());
            builder.f(R.string.title_diag_never);
            builder.c(R.string.desc_diag_never);
            builder.d(android.R.string.cancel, new UncheckOnCancelListener(settingsFragment));
            builder.e(R.string.action_open_settings, new OpenSettingsListener(settingsFragment));
            builder.a().show();
        } else {
            settingsFragment.requestStoragePermission();
            settingsFragment.preferences.setKillSwitch(true);
        }
        // Export availability is resynced after every branch.
        settingsFragment.updateExportEnabled();
    }
}
