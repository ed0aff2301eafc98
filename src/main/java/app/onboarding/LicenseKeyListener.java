/*
 * Holds the LicenseKeyActivity as an InputListener; the class declares no methods of its own.
 */
package app.onboarding;

import app.vpn.input.InputListener;
import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

public final class LicenseKeyListener implements InputListener {
    public final LicenseKeyActivity activity;

    public LicenseKeyListener(LicenseKeyActivity activity) {
        this.activity = activity;
    }
}
