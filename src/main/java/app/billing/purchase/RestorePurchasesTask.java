package app.billing.purchase;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import d.a.a.a.p;

import app.billing.BillingEvent;
import app.onboarding.LicenseKeyCallback;

import app.logging.Logger;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RestorePurchasesTask extends BillingModule.BillingSetupListener {
    private final BillingEvent event;
    private final BillingModule billingModule;

    public RestorePurchasesTask(BillingModule module, BillingEvent event) {
        module.super();
        billingModule = module;
        this.event = event;
    }

    @Override public void onReady() {
        if (BillingModule.DEBUG) {
            Logger.d("GPB-FLOW", "Billing is connected - continuing to attempt to restore purchases");
        }
        if (BillingModule.DEBUG) {
            Logger.d(billingModule, "onCheckAndRestorePurchases");
        }

        Logger.d("GPB-FLOW", "Will attempt to lookup/restore purchases from " + billingModule.skuDetailsMap.size() + " SKUs");
        d.a.a.a.c_2 clientImpl = (d.a.a.a.c_2) billingModule.billingClient;
        Purchase.a result;
        if (!clientImpl.b()) {
            result = new Purchase.a(p.l, null);
        } else if (TextUtils.isEmpty("subs")) {
            d.b.a.a.a.a.a.b("BillingClient", "Please provide a valid SKU type.");
            result = new Purchase.a(p.f, null);
        } else {
            Future future = clientImpl.e(new d.a.a.a.i_2(clientImpl, "subs"), 5000L, null);
            try {
                result = (Purchase.a) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException ex) {
                result = new Purchase.a(p.m, null);
            } catch (Exception ex) {
                result = new Purchase.a(p.j, null);
            }
        }

        if (result.b.a == 0) {
            List<Purchase> purchases = result.a;
            if (purchases != null) {
                Logger.i("GPB-FLOW", "Got " + purchases.size() + " active purchase(s) from queryPurchases.");

                if (!purchases.isEmpty()) {
                    billingModule.verifyPurchases(new ArrayDeque<>(purchases), event);
                } else {
                    Logger.w("GPB-FLOW", "queryPurchases returned an empty list - it may be that no purchases are active");
                    ((LicenseKeyCallback) this.event).onComplete();
                }
            } else {
                Logger.w("GPB-FLOW", "queryPurchases did not return any list - it may be a connectivity issue or that no purchases are active");
                ((LicenseKeyCallback) this.event).onComplete();
            }
        } else {
            Logger.w(billingModule, "Unexpected response from queryPurchases. Redirecting to generic handling. (" + result.b.b + ")");
            billingModule.handleBillingResult("onCheckAndRestorePurchases flow", result.b.a, this);

            // The callback is always run, also after a failure
            ((LicenseKeyCallback) this.event).onComplete();
        }
    }
}
