/*
 * Handles the result of redeeming a typed license key on the license key screen. Each callback
 * first refreshes the input state. A response with an installation stores it and replaces the task
 * with the permissions screen. Every other outcome is shown as an error on the key input through
 * showKeyError, with a tag that names where it came from.
 */
package app.onboarding;

import android.content.Intent;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;
import org.malwarebytes.harpocrates.ui.onboarding.PermissionsActivity;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;

import api.errors.ApiException;

import app.key.store.licensing.domain.listener.RedeemListener;

/**
 * {@link RedeemListener} implementation that attempts to activate the app with a license key.
 */
public class LicenseKeyRedeemCallback implements RedeemListener {

  public final LicenseKeyActivity activity;

  public LicenseKeyRedeemCallback(LicenseKeyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRedeemSuccess(KeystoneRedeemResponse keystoneResponse) {
    activity.updateInputState();

    if (keystoneResponse.installation != null) {
      activity.licenseRepo.updateInstallation(keystoneResponse.installation);

      final Intent intent = new Intent(activity, PermissionsActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activity.startActivity(intent);
      activity.finish();
    } else {
      // A success without an installation is turned into an ApiException that carries the response
      // status, so it is shown like any other error.
      ApiException ex = new ApiException(
          "Installation was null, this should not be possible with a valid status.",
          keystoneResponse.status);
      activity.showKeyError(activity.licenseKeyLayout, "onRedeemSuccess", ex);
    }
  }

  @Override
  public void onEntitlementInactive(boolean oneProductAvailable, boolean productListAbused) {
    activity.updateInputState();
    // The message tells an abused product list apart from a key that has no entitlement.
    activity.showKeyError(activity.licenseKeyLayout, "onEntitlementInactive",
        new ApiException(
            productListAbused ? "Key is entitled - Abused" : "Key is not entitled"));
  }

  @Override
  public void onRedeemFailure(String streamId, ApiException ex) {
    activity.updateInputState();
    activity.showKeyError(activity.licenseKeyLayout, "onRedeemFailure - " + streamId, ex);
  }
}
