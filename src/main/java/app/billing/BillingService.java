package app.billing;

import android.app.Activity;

import app.billing.result.BillingErrorListener;
import app.billing.result.PurchaseListener;
import app.onboarding.PurchaseScreenRef;

/**
 * One event listener and one error listener are set; purchase listeners can be added and removed
 * individually.
 */
public interface BillingService {
    void setEventListener(BillingEvent eventListener);

    void queryProducts(PurchaseScreenRef purchaseScreen);

    void setErrorListener(BillingErrorListener errorListener);

    void launchPurchaseFlow(Activity activity, String sku);

    void addPurchaseListener(PurchaseListener listener);

    void removePurchaseListener(PurchaseListener listener);

    void removeErrorListener(BillingErrorListener errorListener);
}
