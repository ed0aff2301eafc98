/*
 * Switches to the splash screen's UI thread and runs a SplashRunner there; if the caller is
 * already on that thread, runOnUiThread runs it at once.
 */
package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.SplashActivity;

public final class SplashRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        SplashActivity activity = this.activity;
        activity.runOnUiThread(new SplashRunner(activity));
    }
}
