/*
 * Opens the store's subscription management page for this app when clicked. The web URL is built
 * from the application context's package name and started as a view intent from the hold activity.
 */
package ui.accounthold;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.logging.Logger;

import org.malwarebytes.harpocrates.ui.accounthold.OnHoldActivity;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final OnHoldActivity activity;
    @Override public final void onClick(View v) {
        Activity activity = this.activity;
        String appPkgName = activity.getApplicationContext().getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?package=" + appPkgName)));
        } catch (ActivityNotFoundException ex) {
            // If no app can open the URL, the failure is only logged and the click shows nothing
            // to the user.
            Logger.error(activity, "Can't open GooglePlay subscriptions", ex);
        }
    }

    public SubscriptionClickListener(OnHoldActivity activity) {
        this.activity = activity;
    }
}
