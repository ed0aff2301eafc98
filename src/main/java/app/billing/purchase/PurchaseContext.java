/*
 * Groups a BillingModule, one Purchase and the OfferCallback meant for it into one object whose
 * final fields are set only by the constructor.
 */
package app.billing.purchase;

import com.android.billingclient.api.Purchase;

public final class PurchaseContext {
  public final OfferCallback callback;
  public final BillingModule flow;
  public final Purchase purchase;

  public PurchaseContext(BillingModule flow, OfferCallback offerCallback, Purchase purchase) {
    this.flow = flow;
    this.callback = offerCallback;
    this.purchase = purchase;
  }

}
