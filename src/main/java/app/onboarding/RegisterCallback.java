package app.onboarding;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRegisterResponse;

import app.billing.purchase.RedeemFailureCallback;

import api.errors.ApiException;

import app.key.store.licensing.domain.listener.RegistrationListener;

import app.logging.Logger;

/**
 * Registration listener that checks the stored key once the app is registered in Keystone.
 */
public class RegisterCallback implements RegistrationListener {

  /**
   * Held only to reach its activity once registration succeeds.
   */
  public final LicenseKeyCallback activityCallback;
  public final RedeemFailureCallback completion;

  /**
   * @param activityCallback Parent activity's callback implementation, in order to update state
   * @param completion       Notified when the registration fails
   */
  public RegisterCallback(LicenseKeyCallback activityCallback,
                                     RedeemFailureCallback completion) {
    this.activityCallback = activityCallback;
    this.completion = completion;
  }

  /**
   * A failed registration ends the flow here, and no stored key check is made.
   */
  @Override
  public void onRegisterFailure(ApiException ex) {
    Logger.error(this, "Application failed to get registered", ex);
    // Report the failure
    completion.onRedeemFailed();
  }

  /**
   * The stored key is checked only after registration succeeds. The same completion callback is
   * handed on to that check.
   */
  @Override
  public void onRegisterSuccess(final KeystoneRegisterResponse keystoneResponse) {
    Logger.info(this, "Application has been registered. Installation = " +
        keystoneResponse.installation.installToken);

    // Check a stored key
    LicenseKeyActivity.redeem(activityCallback.activity, completion);
  }
}
