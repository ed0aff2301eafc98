/*
 * Reports a keygen result to the billing flow on the main thread, then shuts down the service's
 * worker thread. With a module present, it notifies error listeners for a null key, tells any
 * offer callback whether a key arrived, and notifies success listeners with the purchase and key.
 * The thread teardown runs either way.
 */
package app.brabedex.keygen;

import com.android.billingclient.api.Purchase;

import app.billing.purchase.BillingModule;
import app.billing.purchase.OfferCallback;
import app.billing.purchase.PurchaseContext;
import app.billing.result.BillingError;
import app.di.CoreComponentModule;
import app.logging.Logger;

/**
 * All callbacks need to be done
 * on the main thread so create
 * a runnable instance to be posted to that Handler.
 */
public final class KeygenCallback implements Runnable {
    public final CoreComponentModule module;
    public final StyxKeygenService service;
    public final String key;

    public KeygenCallback(StyxKeygenService service, CoreComponentModule module, String key) {
        this.service = service;
        this.module = module;
        this.key = key;
    }

    @Override
    public final void run() {

        if (this.module != null) {

            // Requires module.coreComponent to be non-null.
            PurchaseContext context = module.coreComponent;
            BillingModule flow = context.flow;
            OfferCallback offerCallback = context.callback;
            Purchase purchase = context.purchase;

            if (BillingModule.DEBUG) {
                Logger.d("GPB-FLOW",
                        "onKeyGenerated invoked - will notify appSuccess (" +
                                (offerCallback != null ? "And offer listener" : "No offer listener") +
                                ")");
            }

            // Error listeners fire before onVerified and success listeners fire after it, so an
            // offer callback always gets its verdict between the two.
            if (key == null) {
                flow.notifyErrorListeners(BillingError.KEYGEN_FAILED);
            }

            if (offerCallback != null) {
                boolean wasVerified = key != null;
                offerCallback.onVerified(wasVerified);
            }

            if (key != null) {
                flow.notifySuccessListeners(purchase, key);
            }

        } else {
            Logger.d(service, "Can't callback onKeyGenerated - listener has been cleaned up");
        }

        try {
            Logger.d(service, "Quitting styx thread");
            // Runs whether or not module was null. Both fields are left null after the thread is
            // quit, and any exception from the teardown is swallowed.
            service.handler = null;
            if (service.handlerThread != null) {
                service.handlerThread.quit();
                service.handlerThread = null;
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
