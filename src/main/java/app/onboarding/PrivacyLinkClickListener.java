/*
 * Opens the privacy page, from the license key screen, in whatever app handles a VIEW intent for
 * its address.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

public final class PrivacyLinkClickListener implements View.OnClickListener {
    public final LicenseKeyActivity activity;

    public PrivacyLinkClickListener(LicenseKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        // ACTION_VIEW with a web address lets the system pick a browser or another matching app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://links.vendor.example/support/privacy"));
        activity.startActivity(intent);
    }
}
