package app.onboarding;

import app.core.lib.activation.listeners.ActivationListener;
import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

/**
 * Holds the activity for activation callbacks; it adds no behavior of its own.
 */
public final class LicenseKeyListener implements ActivationListener {
    public final LicenseKeyActivity activity;

    public LicenseKeyListener(LicenseKeyActivity activity) {
        this.activity = activity;
    }
}
