package app.billing;

import android.app.Activity;

import app.billing.result.BillingErrorListener;
import app.billing.result.PurchaseListener;
import app.onboarding.PurchaseScreenRef;

/**
 * restorePurchases reports its end to the event it is given; error and purchase listeners can be
 * added and removed individually.
 */
public interface BillingService {
    void restorePurchases(BillingEvent eventListener);

    void queryProducts(PurchaseScreenRef purchaseScreen);

    void addErrorListener(BillingErrorListener errorListener);

    void launchPurchaseFlow(Activity activity, String sku);

    void addPurchaseListener(PurchaseListener listener);

    void removePurchaseListener(PurchaseListener listener);

    void removeErrorListener(BillingErrorListener errorListener);
}
