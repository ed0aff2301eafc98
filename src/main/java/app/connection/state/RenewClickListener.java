package app.connection.state;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.logging.Logger;

/**
 * Opens the store's subscriptions page for this app's own package; without a handler the error is
 * only logged.
 */
public final class RenewClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public RenewClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String appPkgName = fragment.requireContext().getPackageName();
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?package=" + appPkgName)));
        } catch (ActivityNotFoundException ex) {
            Logger.error(fragment, "Can't open GooglePlay subscriptions", ex);
        }
    }
}
