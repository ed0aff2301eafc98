/*
 * Runs on the UI thread, posted there once the account check reports an update. It redraws the
 * license views, then hides the progress spinner, waiting out the rest of the minimum display time
 * if needed.
 */
package app.connection.state;

import android.os.Handler;
import android.view.View;

public final class DelayedHideTask implements Runnable {
    public final SettingsFragment fragment;

    public DelayedHideTask(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.updateLicenseUi();
        final SettingsFragment fragment = this.fragment;
        // The spinner stays visible for at least 1250 ms after the screen resumed.
        long elapsedMillis = System.currentTimeMillis() - fragment.resumeTimeMillis;
        if (elapsedMillis >= 1250) {
            fragment.spinner.setVisibility(View.INVISIBLE);
        } else {
            // Example: a screen resumed 400 ms ago gives a delay of 850 ms, so the spinner
            // disappears 1250 ms after resume.
            long remainingMillis = 1250 - elapsedMillis;
            // The handler is created lazily and kept on the fragment; built on the calling thread,
            // it posts to that thread's looper.
            if (fragment.handler == null) {
                fragment.handler = new Handler();
            }
            fragment.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    fragment.spinner.setVisibility(View.INVISIBLE);
                }
            }, remainingMillis);
        }
    }
}
