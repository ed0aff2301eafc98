/*
 * Runs when registering or redeeming a license fails. It resumes verification with the deque of
 * remaining purchases, so the next purchase still gets a try.
 */
package app.billing.purchase;

import app.billing.BillingEvent;

import app.logging.Logger;

import java.util.Deque;

public final class RedeemFailureCallback {
  public final BillingModule flow;
  public final Deque pending;
  public final BillingEvent host;

  public RedeemFailureCallback(BillingModule flow, Deque pending, BillingEvent host) {
    this.flow = flow;
    this.pending = pending;
    this.host = host;
  }

  public final void onRedeemFailed() {
    BillingModule flow = this.flow;
    Deque remainingPurchases = this.pending;
    BillingEvent host = this.host;

    Logger.w(TAG, "Register or redeem failed. Attempting other purchases (if any)");
    // This is the same deque and host that RegisterAndRedeemCallback was given, handed back to
    // verifyPurchases.
    flow.verifyPurchases(remainingPurchases, host);
  }

  private static final String TAG = "GPB-FLOW";
}
