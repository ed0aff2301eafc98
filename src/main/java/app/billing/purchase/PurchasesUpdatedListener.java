/*
 * Handles callback a, which gets a result and a list of purchases. Each purchase is routed by its
 * a() value: 1 goes to the BillingModule's handlePurchasePaid, while 2 and any other value are
 * only logged with the purchase's c() and b() values. A nonzero code, or a null list, goes to
 * handleBillingResult instead.
 */
package app.billing.purchase;

import com.android.billingclient.api.Purchase;

import app.logging.Logger;

import java.util.Iterator;
import java.util.List;

public final class PurchasesUpdatedListener implements d.a.a.a.j {
  public final BillingModule flow;

  public PurchasesUpdatedListener(BillingModule flow) {
    this.flow = flow;
  }

  public final void a(d.a.a.a.f_2 billingResult, List purchases) {
    BillingModule flow = this.flow;
    if (BillingModule.DEBUG) {
      // The list may be null, in which case the count is printed as 0.
      Logger.i(TAG, "PurchaseUpdatedListener onPurchasesUpdated(" + (purchases == null ? 0 : purchases.size()) + " purchases)");
    }

    int responseCode = billingResult.a;
    // A zero code with a null list also takes the else branch, so handleBillingResult then gets
    // code 0 and no listener.
    if (responseCode == 0 && purchases != null) {
      Iterator purchaseIterator = purchases.iterator();
      while (purchaseIterator.hasNext()) {
        Purchase purchase = (Purchase) purchaseIterator.next();

        if (BillingModule.DEBUG) {
          String paymentState;
          // The debug labels follow the routing below: 1 shows as paid and 2 as pending, and for
          // example 0 shows as "0 (Unspecified)".
          switch (purchase.a()) {
            case 1:
              paymentState = "Purchased/Paid";
              break;
            case 2:
              paymentState = "Pending";
              break;
            default:
              paymentState = purchase.a() + " (Unspecified)";
              break;
          }
          Logger.d(TAG, "onHandlePurchase(" + purchase.c() + " / " + paymentState + ")");
        }

        int state = purchase.a();
        if (state != 1) {
          if (state != 2) {
            Logger.w(TAG, (BillingModule.DEBUG ? "onHandlePurchaseUnknown: " : "") + "The purchase for " + purchase.c() + " is UNKNOWN. (Token: " + purchase.b() + ")");
          } else {
            Logger.w(TAG, (BillingModule.DEBUG ? "onHandlePurchasePending: " : "") + "The purchase for " + purchase.c() + " is PENDING. (Token: " + purchase.b() + ")");
          }
        } else {
          flow.handlePurchasePaid(purchase);
        }
      }
    } else {
      flow.handleBillingResult("PurchaseUpdatedFlow", responseCode, null);
    }

  }

  private static final String TAG = "GPB-FLOW";

}
