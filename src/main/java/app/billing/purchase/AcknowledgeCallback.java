/*
 * Receives the result of an acknowledge request. A code of 0 is only logged as success, and any
 * other code goes to the BillingModule's handleBillingResult together with the stored setup
 * listener.
 */
package app.billing.purchase;

import app.logging.Logger;

public final class AcknowledgeCallback implements d.a.a.a.l {
  public final BillingModule flow;
  public final BillingModule.BillingSetupListener callback;

  public AcknowledgeCallback(BillingModule flow, BillingModule.BillingSetupListener callback) {
    this.flow = flow;
    this.callback = callback;
  }

  public final void onAcknowledged(d.a.a.a.f_2 billingResult) {
    BillingModule flow = this.flow;
    BillingModule.BillingSetupListener callback = this.callback;
    if (BillingModule.DEBUG)
      Logger.d(TAG, "AcknowledgePurchaseResponseListener onAcknowledgePurchaseResponse");

    int responseCode = billingResult.a;
    // Only 0 counts as success, so any nonzero value, for example 3, is forwarded under the
    // AcknowledgePurchaseFlow label.
    if (responseCode == 0) {
      Logger.d(TAG, "Acknowledgement was successful");
    } else {
      flow.handleBillingResult("AcknowledgePurchaseFlow", responseCode, callback);
    }

  }

  private static final String TAG = "GPB-FLOW";

}
