/*
 * Handles the verdict of an offer check for one purchase. If the offer is accepted, it asks the
 * BillingModule to acknowledge the purchase unless it is already acknowledged. If it is rejected,
 * it only logs an error and nothing is acknowledged.
 */
package app.billing.purchase;

import com.android.billingclient.api.Purchase;

import app.logging.Logger;

public final class AckOnVerifiedCallback implements OfferCallback {
  public final BillingModule flow;
  public final Purchase purchase;

  public AckOnVerifiedCallback(BillingModule flow, Purchase purchase) {
    this.flow = flow;
    this.purchase = purchase;
  }

  @Override
  public final void onVerified(boolean isAccepted) {
    BillingModule flow = this.flow;
    Purchase purchase = this.purchase;

    if (isAccepted) {
      // acknowledge purchase (if not already done)
      if (!purchase.c.optBoolean("acknowledged", true)) {
        Logger.d(TAG, "Purchase is verified. Will acknowledge");
        flow.acknowledgePurchase(purchase);
      } else {
        Logger.d(TAG, "Purchase is verified. Not acknowledging as already acknowledged");
      }
    } else {
      Logger.e(TAG, "onOfferPurchaseForLicense could not create a license for this purchase: " + purchase);
    }
  }

  private static final String TAG = "GPB-FLOW";

}
