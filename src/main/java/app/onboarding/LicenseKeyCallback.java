/*
 * Reports the end of a billing flow to the license key screen as a failed restore by calling its
 * showRestoreFailure.
 */
package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

import app.billing.BillingEvent;

/**
 * Callback class that updates the parent activity.
 */
public class LicenseKeyCallback implements BillingEvent {
  public final LicenseKeyActivity activity;

  public LicenseKeyCallback(LicenseKeyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete() {
    activity.showRestoreFailure();
  }
}
