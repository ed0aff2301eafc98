/*
 * Receives the verification result for one purchase. An acceptable offer goes on to
 * onOfferPurchaseForLicense with an AckOnVerifiedCallback, so acknowledgement waits for that
 * second verdict. A rejected offer notifies the error listeners with TOKEN_ALREADY_REDEEMED and is
 * never acknowledged.
 */
package app.billing.purchase;

import app.billing.result.BillingError;

import com.android.billingclient.api.Purchase;

import app.logging.Logger;

public final class VerifyCallback implements VerifyResultCallback {
  public final BillingModule flow;
  public final Purchase purchase;

  public VerifyCallback(BillingModule flow, Purchase purchase) {
    this.flow = flow;
    this.purchase = purchase;
  }

  @Override
  public final void onResult(boolean isOfferAcceptable) {
    BillingModule flow = this.flow;
    Purchase purchase = this.purchase;
    if (BillingModule.DEBUG)
      Logger.d(TAG, "onVerifyPurchase onBillingStepComplete(verified = " + isOfferAcceptable + ")");
    if (isOfferAcceptable) {
      // The purchase is acknowledged only if this second check also accepts it.
      flow.onOfferPurchaseForLicense(purchase, new AckOnVerifiedCallback(flow, purchase));
    } else {
      Logger.e(TAG, "The token is either not unique or has no seats available. Cannot Verify purchase. Should NOT acknowledge purchase.");
      flow.notifyErrorListeners(BillingError.TOKEN_ALREADY_REDEEMED);
    }
  }

  private static final String TAG = "GPB-FLOW";

}
