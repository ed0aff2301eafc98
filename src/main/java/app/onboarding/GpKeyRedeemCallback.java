/*
 * Handles the result of redeeming a GP key for the license key screen. Only a success whose
 * response carries an installation activates the app. In that case the installation is stored in
 * the screen's license repository and the permissions screen replaces the whole task. Every other
 * outcome is logged where it applies and passed to the failure callback, which decides what the
 * user sees.
 */
package app.onboarding;

import android.content.Intent;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;
import org.malwarebytes.harpocrates.ui.onboarding.PermissionsActivity;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;

import app.billing.purchase.RedeemFailureCallback;

import api.errors.ApiException;

import app.key.store.licensing.domain.listener.RedeemListener;

import app.logging.Logger;

/**
 * {@link RedeemListener} implementation that attempts to activate the application with a GP key.
 */
public class GpKeyRedeemCallback implements RedeemListener {

  public final LicenseKeyActivity activity;
  public final RedeemFailureCallback completion;

  public GpKeyRedeemCallback(LicenseKeyActivity activity, RedeemFailureCallback completion) {
    this.activity = activity;
    this.completion = completion;
  }

  @Override
  public void onRedeemSuccess(KeystoneRedeemResponse keystoneResponse) {
    activity.updateInputState();

    // A success without an installation cannot activate anything, so it is reported the same way
    // as a failure.
    if (keystoneResponse.installation != null) {
      activity.licenseRepo.updateInstallation(keystoneResponse.installation);

      final Intent intent = new Intent(activity, PermissionsActivity.class);
      // NEW_TASK together with CLEAR_TASK removes the onboarding screens from the back stack, so
      // Back cannot return to them.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activity.startActivity(intent);
      activity.finish();
    } else {
      completion.onRedeemFailed();
    }
  }

  @Override
  public void onEntitlementInactive(boolean oneProductAvailable, boolean productListAbused) {
    Logger.warn(this, "The GP key has an inactive entitlement.");
    // Take it as a failure
    completion.onRedeemFailed();
  }

  @Override
  public void onRedeemFailure(String streamId, ApiException ex) {
    Logger.warn(this, "Redeem failed for the GP key. " + ex.getErrorStatus());
    // Take it as a failure
    completion.onRedeemFailed();
  }
}
