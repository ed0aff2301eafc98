/*
 * Callback for a finished purchase; the receipt string may be null.
 */
package app.billing.result;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onPurchase(Purchase purchase, String receipt);
}
