package app.connection.state;

import android.view.View;

/**
 * The manage-subscription link does what the renew button does.
 */
public final class ManageSubscriptionClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public ManageSubscriptionClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new RenewClickListener(fragment).onClick(v);
    }
}
