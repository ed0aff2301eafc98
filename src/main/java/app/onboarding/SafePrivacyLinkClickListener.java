/*
 * Opens the privacy page through a VIEW intent, but first checks that some installed app can
 * handle it, and only logs when none can.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.logging.Logger;
import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

public final class SafePrivacyLinkClickListener implements View.OnClickListener {
    public final LicenseKeyActivity activity;

    public SafePrivacyLinkClickListener(LicenseKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://links.vendor.example/support/privacy"));
        // resolveActivity returns null when no activity matches the intent, and in that case the
        // link is not started.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Logger.debug(activity, "No Intent available to handle link");
        }
    }
}
