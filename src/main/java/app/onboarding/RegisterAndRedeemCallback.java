package app.onboarding;

import android.text.Editable;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

import api.errors.ApiException;

import app.key.store.licensing.domain.listener.RegistrationListener;

import app.logging.Logger;

/**
 * Registration listener that redeems the entered key once the app is registered.
 */
public class RegisterAndRedeemCallback implements RegistrationListener {

  public final LicenseKeyActivity activity;
  /**
   * Kept as Editable and read only at redeem time, so it gives the text entered by then.
   */
  public final Editable keyText;

  /**
   * @param activity The parent activity that will export the result
   * @param keyText  The entered license key
   */
  public RegisterAndRedeemCallback(LicenseKeyActivity activity, Editable keyText) {
    this.activity = activity;
    this.keyText = keyText;
  }

  @Override
  public void onRegisterFailure(ApiException cause) {
    // Input state is updated before the error is shown. The key is never redeemed on this path.
    activity.updateInputState();
    activity.showKeyError(activity.licenseKeyLayout, "Application failed to get registered",
        cause);
  }

  // The entered key is only redeemed after a successful registration
  @Override
  public void onRegisterSuccess(final KeystoneRegisterResponse keystoneResponse) {
    Logger.info(this, "Application has been registered. Installation = "
        + keystoneResponse.installation.installToken);

    // Redeem the key
    activity.licenseRepo.redeemLicense(keyText.toString(), new LicenseKeyRedeemCallback(activity));
  }
}
