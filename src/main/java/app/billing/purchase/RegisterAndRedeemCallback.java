/*
 * Decides what follows an offer verdict for one purchase, given the deque of remaining purchases.
 * On acceptance it acknowledges the purchase if needed. It then redeems through LicenseKeyActivity
 * when the license repository reports registration, or requests registration first. On rejection
 * it logs an error and moves straight on to the remaining purchases.
 */
package app.billing.purchase;

import com.android.billingclient.api.Purchase;

import app.billing.BillingEvent;

import app.onboarding.LicenseKeyCallback;
import app.onboarding.RegisterCallback;

import app.logging.Logger;

import java.util.Deque;

import org.malwarebytes.harpocrates.ui.onboarding.LicenseKeyActivity;

public final class RegisterAndRedeemCallback implements OfferCallback {
  public final BillingModule flow;
  public final Purchase purchase;
  public final BillingEvent host;
  public final Deque pending;

  public RegisterAndRedeemCallback(BillingModule flow, Purchase purchase, BillingEvent host, Deque pending) {
    this.flow = flow;
    this.purchase = purchase;
    this.host = host;
    this.pending = pending;
  }

  @Override
  public final void onVerified(boolean isAccepted) {
    BillingModule flow = this.flow;
    Purchase purchase = this.purchase;
    BillingEvent host = this.host;
    Deque remainingPurchases = this.pending;

    if (isAccepted) {
      // acknowledge purchase
      if (!purchase.c.optBoolean("acknowledged", true)) {
        Logger.d(TAG, "Purchase is not yet acknowledged. Will acknowledge");
        flow.acknowledgePurchase(purchase);
      } else {
        Logger.d(TAG, "Purchase is already acknowledged. Not acknowledging as already acknowledged");
      }
      // and register (or redeem as already registered)
      Logger.d(TAG, "Offered purchase seems valid. Yielding to allow app to register and redeem");
      // Acknowledgement is requested before registering or redeeming. One failure callback is
      // built here and shared by both the redeem and the register path.
      final RedeemFailureCallback failureCallback = new RedeemFailureCallback(flow, remainingPurchases, host);
      // The host must be a LicenseKeyCallback, since any other BillingEvent makes this cast throw
      // ClassCastException.
      LicenseKeyCallback licenseKeyCallback = (LicenseKeyCallback) host;
      if (licenseKeyCallback.activity.licenseRepo.isRegistered()) {
        Logger.i(licenseKeyCallback, "Application is already registered, redeeming");
        LicenseKeyActivity.redeem(licenseKeyCallback.activity, failureCallback);
      } else {
        Logger.i(licenseKeyCallback, "Application is not registered, registering");
        licenseKeyCallback.activity.licenseRepo.requestRegistration(null, new RegisterCallback(licenseKeyCallback, failureCallback));
      }
    } else {
      Logger.e(TAG, "onOfferPurchaseForLicense could not create a license for this purchase: " + purchase);
      // Rejection leaves this purchase unacknowledged and goes on to the next one in the deque.
      flow.verifyPurchases(remainingPurchases, host);
    }
  }

  private static final String TAG = "GPB-FLOW";
}
