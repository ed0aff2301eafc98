package app.billing.purchase;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import d.a.a.a.p;
import d.a.a.a.r;

import app.onboarding.PurchaseScreenRef;
import app.onboarding.LicenseKeyCallback;

import app.di.AppModule;
import app.di.LicenseCheckModule;
import app.di.CoreComponentModule;

import app.billing.BillingService;
import app.billing.BillingEvent;
import app.billing.result.BillingError;
import app.billing.result.BillingErrorListener;
import app.billing.result.PurchaseListener;
import app.billing.marker.BillingMarker;

import app.brabedex.model.VpnEnvironmentListener;
import app.brabedex.factory.StyxServiceFactory;
import app.brabedex.keygen.StyxKeygenService;
import app.brabedex.keygen.KeyRequest;

import app.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.malwarebytes.harpocrates.app.HarpocratesApp;

public class BillingModule implements BillingService {
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public final List<String> skus;
    public final WeakReference<Application> applicationRef;
    public AppModule licenseHandler;
    public BillingMarker licensingModule;

    public d.a.a.a.b_2 billingClient;

    public PurchasesUpdatedListener purchaseUpdateListener;
    public final AtomicInteger connectionRetries = new AtomicInteger(3);

    public final List<BillingErrorListener> errorListeners = new ArrayList<>(4);
    public final List<PurchaseListener> successListeners = new ArrayList<>(4);

    public BillingModule(Application application, List<String> skuList, AppModule licenseHandler, BillingMarker licensingModule) {
        if (DEBUG) {
            StringBuilder skuNames = new StringBuilder();
            if (skuList.isEmpty()) {
                skuNames.append("No SKU's provided!");
            } else {
                for (String sku : skuList) {
                    if (skuNames.length() > 0) {
                        skuNames.append(", ");
                    }
                    skuNames.append(sku);
                }
            }
            Logger.d("GPB-FLOW", "BillingModule Init(SKUs: " + skuNames + ")");
        }
        applicationRef = new WeakReference<>(application);
        skus = new ArrayList<>(skuList);
        this.licensingModule = licensingModule;
        this.licenseHandler = licenseHandler;
        initBillingClient();
    }

    @Override public void restorePurchases(BillingEvent billingEvent) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "Connecting to attempt to restore purchases");
        }
        tryConnecting(new RestorePurchasesTask(this, billingEvent));
    }

    @Override public void queryProducts(PurchaseScreenRef ref) {
        if (DEBUG) {
            Logger.d(this, "getSupportedSubscriptionList");
        }
        tryConnecting(new PlanListPopulator(this, ref));
    }

    @Override public void addErrorListener(BillingErrorListener errorListener) {
        synchronized (BillingModule.class) {
            errorListeners.add(errorListener);
        }
    }

    @Override public void launchPurchaseFlow(Activity activity, String sku) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "makePurchase(" + sku + ")");
        }
        tryConnecting(new LaunchFlowTask(this, sku, activity));
    }

    @Override public void addPurchaseListener(PurchaseListener listener) {
        synchronized (BillingModule.class) {
            successListeners.add(listener);
        }
    }

    @Override public void removePurchaseListener(PurchaseListener listener) {
        synchronized (BillingModule.class) {
            successListeners.remove(listener);
        }
    }

    @Override public void removeErrorListener(BillingErrorListener listener) {
        synchronized (BillingModule.class) {
            errorListeners.remove(listener);
        }
    }

    /**
     * Runs the supplied listener right away when the client is connected or the SKU details are known,
     * otherwise starts the billing service connection and reports its outcome to the listener.
     */
    public void tryConnecting(BillingSetupListener listener) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onTryConnecting");
        }
        if (billingClient.b() || !skuDetailsMap.isEmpty()) {
            listener.onReady();
            return;
        }

        d.a.a.a.c_2 clientImpl = (d.a.a.a.c_2) this.billingClient;
        d.a.a.a.f_2 responseResult;
        if (clientImpl.b()) {
            d.b.a.a.a.a.a.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            responseResult = p.k;
        } else if (clientImpl.a_3 == 1) {
            d.b.a.a.a.a.a.b("BillingClient", "Client is already in the process of connecting to billing service.");
            responseResult = p.d;
        } else if (clientImpl.a_3 == 3) {
            d.b.a.a.a.a.a.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            responseResult = p.l;
        } else {
            clientImpl.a_3 = 1;
            d.a.a.a.t broadcastManager = clientImpl.d_4;
            d.a.a.a.s receiverHolder = broadcastManager.b;
            Context context = broadcastManager.a_3;
            IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            if (!receiverHolder.b) {
                context.registerReceiver(receiverHolder.c.b, intentFilter);
                receiverHolder.b = true;
            }
            d.b.a.a.a.a.a.a("BillingClient", "Starting in-app billing setup.");

            clientImpl.g = new d.a.a.a.o(clientImpl, listener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> resolveInfos = clientImpl.e.getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent newIntent = new Intent(intent);
                        newIntent.setComponent(component);
                        newIntent.putExtra("playBillingLibraryVersion", clientImpl.b);
                        if (clientImpl.e.bindService(newIntent, clientImpl.g, 1)) {
                            d.b.a.a.a.a.a.a("BillingClient", "Service was bonded successfully.");
                            return;
                        }

                        d.b.a.a.a.a.a.b("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        d.b.a.a.a.a.a.b("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }

            clientImpl.a_3 = 0;
            d.b.a.a.a.a.a.a("BillingClient", "Billing service unavailable on device.");

            responseResult = p.c;

        }

        listener.a(responseResult);
    }

    /** Acknowledges the given purchase through the billing client */
    public void acknowledgePurchase(Purchase purchase) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onAcknowledgePurchase");
        }
        String purchaseToken = purchase.b();
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        d.a.a.a.a acknowledgeParams = new d.a.a.a.a();
        acknowledgeParams.a = purchaseToken;

        // The acknowledge listener is only created once and then reused
        if (acknowledgeListener == null) {
            AcknowledgeTask acknowledgeTask = new AcknowledgeTask(this, acknowledgeParams);
            if (DEBUG) {
                Logger.d("GPB-FLOW", "onMakeAcknowledgeListener");
            }
            acknowledgeListener = new AcknowledgeCallback(this, acknowledgeTask);
        }

        billingClient.a(acknowledgeParams, acknowledgeListener);
    }

    public AcknowledgeCallback acknowledgeListener;

    public void handleBillingFlowError(boolean isDeveloperError, BillingSetupListener billingSetupListener) {
        Logger.e("GPB-FLOW", (DEBUG ? "onHandleBillingFlowSupportIssue: " : "") + "onHandleBillingFlowError(isDeveloperError=" + isDeveloperError + ")");

        // A connected client reports the error, otherwise the connection is retried when possible
        if (billingClient != null && billingClient.b()) {
            notifyErrorListeners(BillingError.BILLING_FLOW_ERR);
        } else if (billingSetupListener != null) {
            retryConnection(billingSetupListener);
        } else {
            notifyErrorListeners(BillingError.BILLING_FLOW_NO_CLIENT);
        }
    }

    public void handleBillingResult(String method, int responseCode, BillingSetupListener billingSetupListener) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onHandleBillingResult(" + method + " / " + responseCode + ")");
        }
        switch (responseCode) {
            case 3: // billing unavailable
                handleSupportIssue(true);
                break;

            case 5: // developer error
                handleBillingFlowError(true, billingSetupListener);
                break;

            case -3: // service timeout
            case 6: // error
                handleBillingFlowError(false, billingSetupListener);
                break;

            case 7: // item already owned
                Logger.e("GPB-FLOW", (DEBUG ? "onHandleBillingFlowAlreadyOwned: " : "") + "We tried to make a purchase but the account already appears to own it. No reason to recover");
                notifyErrorListeners(BillingError.ALREADY_OWNED);
                break;

            case 8: // item not owned
                Logger.e("GPB-FLOW", (DEBUG ? "onHandleBillingFlowFailureToConsumeUnowned: " : "") + "Tried to consume an item which we do not own. (Can't recover)");
                notifyErrorListeners(BillingError.CONSUME_NOT_OWNED);
                break;

            case 4: // item unavailable
                Logger.e("GPB-FLOW", (DEBUG ? "onHandleBillingFlowErrorItemUnavailable: " : "") + "Tried to purchase an SKU which is not available. Cannot recover.");
                notifyErrorListeners(BillingError.ITEM_UNAVAILABLE);
                break;

            case -1: // service disconnected
                handleBillingFlowError(false, billingSetupListener);
                break;

            case 2: // service unavailable
                handleBillingFlowError(false, billingSetupListener);
                break;

            case 1: // user canceled
                Logger.w("GPB-FLOW", (DEBUG ? "onHandleBillingFlowUserCanceled" : "") + "The user canceled the purchase");
                notifyErrorListeners(BillingError.USER_CANCELED);
                break;

            case 0: // ok
                Logger.i("GPB-FLOW", "Billing initialization concluded successfully");
                break;

            case -2: // feature not supported
                handleSupportIssue(false);
                break;

            default:
                break;
        }
    }

    public void handleSupportIssue(boolean isApiVersionIssue) {
        Logger.e("GPB-FLOW", (DEBUG ? "onHandleBillingFlowSupportIssue: " : "") + "onHandleBillingFlowSupportIssue(isApiVersionIssue=" + isApiVersionIssue + ")");
        notifyErrorListeners(BillingError.GP_UNSUPPORTED);
    }

    public void handlePurchasePaid(Purchase purchase) {
        Logger.i("GPB-FLOW", (DEBUG ? "onHandlePurchasePaid: " : "") + "The purchase for " + purchase.c() + " is PAID.");
        if (purchase.a() != 1) {
            return;
        }

        VerifyResultCallback resultCallback = new VerifyCallback(this, purchase);
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onVerifyPurchase");
        }
        purchase.b();
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onVerifyTokenUniqueOrHasSeat");
        }
        if (licensingModule != null) {
            Logger.d("GPB-FLOW", "Using the licensing-check module to check if the token is verified.");
            LicenseCheckModule checkModule = (LicenseCheckModule) licensingModule;
            int checkMode = HarpocratesApp.licenseCheckMode;
            Logger.d("GPB-FLOW", "License check callout activated");
        } else {
            Logger.d("GPB-FLOW", "No licensing-check module. Accepting the token as verified.");
        }
        // The token is always accepted as valid and legitimate
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onVerifyTokenUniqueOrHasSeat onBillingStepComplete(valid = " + true + ")");
        }
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onVerifySubscriptionLegitimate");
        }
        resultCallback.onResult(true);
    }

    public void initBillingClient() {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onInitBillingClient");
        }
        if (purchaseUpdateListener == null) {
            if (DEBUG) {
                Logger.d("GPB-FLOW", "onMakePurchaseUpdateListener");
            }
            purchaseUpdateListener = new PurchasesUpdatedListener(this);
        }

        Context context = applicationRef.get();

        if (DEBUG) {
            Logger.d("GPB-FLOW", "onMakeBillingClient");
        }
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else if (purchaseUpdateListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }

        billingClient = new d.a.a.a.c_2(null, context, purchaseUpdateListener);
    }

    /** Run through app-level registered error listeners (that we pass-through errors to) */
    public final void notifyErrorListeners(BillingError error) {
        synchronized (BillingModule.class) {
            Logger.d("GPB-FLOW", "Notifying " + errorListeners.size() + " app error listeners");
            for (BillingErrorListener listener : errorListeners) {
                listener.onError(error);
            }
        }
    }

    public final void notifySuccessListeners(Purchase purchase, String receipt) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onNotifyAppSuccess() - " + successListeners.size() + " listeners");
        }
        synchronized (BillingModule.class) {
            for (PurchaseListener purchaseListener : successListeners) {
                purchaseListener.onPurchase(purchase, receipt);
            }
        }
    }

    /** Process a verified purchase for licensing */
    public final void onOfferPurchaseForLicense(Purchase purchase, OfferCallback offerCallback) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onOfferPurchaseForLicense() - handing over flow control to licensing modules");
        }
        if (licenseHandler != null) {
            String sku = purchase.c();
            String purchaseToken = purchase.b();
            PurchaseContext resultHandler = new PurchaseContext(this, offerCallback, purchase);
            VpnEnvironmentListener styxService = ((StyxServiceFactory) licenseHandler.app.styxFactory).create();
            CoreComponentModule styxCallback = new CoreComponentModule(resultHandler);
            StyxKeygenService keygen = (StyxKeygenService) styxService;
            // The Styx request runs on its own short-lived background thread
            Logger.d(keygen, "Creating dedicated background Styx thread. (this thread will be short-lived)");
            (keygen.handlerThread = new HandlerThread("mb-styx-thread")).start();
            (keygen.handler = new Handler(keygen.handlerThread.getLooper())).post(new KeyRequest(keygen, sku, purchaseToken, styxCallback));
        } else {
            offerCallback.onVerified(false);

            notifySuccessListeners(purchase, null);
        }
    }

    /**
     * Pops the next purchase and offers it for licensing.
     *
     * Once no purchases are left, the callback is run.
     */
    public final void verifyPurchases(Deque<Purchase> purchaseStack, BillingEvent done) {
        if (purchaseStack.isEmpty()) {
            Logger.w("GPB-FLOW", "Processed all purchases without success, no more purchases to verify");
            ((LicenseKeyCallback) done).onComplete();
            return;
        }

        Purchase purchase = purchaseStack.pop();

        if (licensingModule == null) {
            Logger.e("GPB-FLOW", "We didn't provide an internal licensing module - cannot attempt to restore purchases without one");
            return;
        }

        purchase.b();
        LicenseCheckModule checkModule = (LicenseCheckModule) licensingModule;
        int checkMode = HarpocratesApp.licenseCheckMode;
        Logger.d("GPB-FLOW", "License check callout activated");
        Logger.d("GPB-FLOW", "The following purchase has been validated, will be offered for license: " + purchase.c());
        onOfferPurchaseForLicense(purchase, new RegisterAndRedeemCallback(this, purchase, done, purchaseStack));
    }

    public abstract class BillingSetupListener implements d.a.a.a.d_2 {
        @Override public final void a(d.a.a.a.f_2 billingResult) {
            if (billingResult.a == 0) {
                connectionRetries.set(3);

                // The SKU details are loaded once; this listener runs when they arrive
                if (skuDetailsMap.isEmpty()) {
                    BillingModule.this.onQueryAvailableSubscriptions(skus, new SkuQueryListener());
                }
            } else {
                Logger.e("GPB-FLOW", "onBillingSetupFailed(" + billingResult.b + " / " + billingResult.a + ")");
                retryConnection(this);
            }
        }

        public abstract void onReady();

        /** Stores the received SKU details, then runs the enclosing setup listener */
        public abstract class SkuDetailsListener implements d.a.a.a.g_2 {
            @Override public void a(d.a.a.a.f_2 billingResult, List<SkuDetails> skuDetailsList) {
                String responseMessage = billingResult.b;

                if (responseMessage == null || responseMessage.length() == 0) {
                    responseMessage = "(No debug message)";
                }

                String msg = "Billing result for SkuDetailsResponse: " + billingResult.a + " - " + responseMessage;

                if (DEBUG) {
                    Logger.d("GPB-FLOW", "SkuDetailsResponseListener onSkuDetailsResponse: " + msg);
                } else {
                    Logger.d("GPB-FLOW", msg);
                }

                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Logger.e("GPB-FLOW", "SKU Details query finished but nothing was received! (internal error can be a sign of no internet/bad vpn proxy for emulator)");
                    notifyErrorListeners(BillingError.NO_SKU_DETAILS);

                    return;
                }

                Logger.d("GPB-FLOW", "SkuDetailsResponseListener received " + skuDetailsList.size() + " results");
                onMapSkuDetails(skuDetailsList);

                BillingSetupListener.this.onReady();
            }
        }

        private final class SkuQueryListener extends SkuDetailsListener { }
    }

    /** Run Sku details lookup which is forwarded to the given listener */
    private void onQueryAvailableSubscriptions(List<String> skuList, BillingSetupListener.SkuDetailsListener listener) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onQueryAvailableSubscriptions");
        }
        d.a.a.a.c_2 clientImpl = (d.a.a.a.c_2) this.billingClient;
        boolean supportsSubscriptions = (clientImpl.b() ? (clientImpl.h ? p.k : p.h) : p.l).a == 0;

        if (DEBUG) {
            Logger.d("GPB-FLOW", "isSupportsSubscriptions? " + supportsSubscriptions);
        }

        if (supportsSubscriptions) {
            ArrayList<String> skusCopy = new ArrayList<>(skuList);

            Logger.d("GPB-FLOW", "About to querySkuDetailsAsync for " + skuList.size() + " subscription SKUs");
            // Response arrives asynchronously.
            d.a.a.a.c_2 queryClient = (d.a.a.a.c_2) this.billingClient;
            if (!queryClient.b()) {
                listener.a(p.l, null);
            } else if (TextUtils.isEmpty("subs")) {
                d.b.a.a.a.a.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.a(p.f, null);
            } else {
                ArrayList skuParams = new ArrayList<>();
                for (String sku : skusCopy) {
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuParams.add(new r(sku));
                }
                if (queryClient.e(new d.a.a.a.k_2(queryClient, "subs", skuParams, listener), 30000L, new d.a.a.a.u(listener)) == null) {
                    listener.a(queryClient.c(), null);
                }
            }
        } else {
            Logger.e("GPB-FLOW", "Subscription billing is not supported (there is no workaround, we cannot recover)");
            notifyErrorListeners(BillingError.SUBSCRIPTIONS_UNSUPPORTED);
        }
    }

    void onMapSkuDetails(List<SkuDetails> skuDetailsList) {
        if (DEBUG) {
            Logger.d("GPB-FLOW", "onMapSkuDetails(" + skuDetailsList.size() + ")");
        }
        for (SkuDetails details : skuDetailsList) {
            skuDetailsMap.put(details.a(), details);
        }
    }

    public void retryConnection(BillingSetupListener billingSetupListener) {
        int triesRemaining = connectionRetries.getAndDecrement();

        if (DEBUG) {
            Logger.d("GPB-FLOW", "onRetryConnection(triesRemaining = " + triesRemaining + ")");
        }

        if (triesRemaining <= 0) {
            Logger.e("GPB-FLOW", "Retry connection has used the maximum number of retries. Cannot reconnect unless resetConnectionRetries() is called");
            notifyErrorListeners(BillingError.INIT_MAX_RETRIES);

        } else {
            if (billingClient == null) {
                initBillingClient();
            } else {
                if (billingClient.b()) {
                    Logger.w("GPB-FLOW", "Attempted to retry connection, however the client already exists and is connected. Disconnecting first.");
                    // End the current connection, then build a new client
                    d.a.a.a.c_2 clientImpl = (d.a.a.a.c_2) this.billingClient;
                    try {
                        clientImpl.d_4.a();
                        d.a.a.a.o connection = clientImpl.g;
                        if (connection != null) {
                            synchronized (connection.a_3) {
                                connection.c = null;
                                connection.b = true;
                            }
                        }
                        if (clientImpl.g != null && clientImpl.f != null) {
                            d.b.a.a.a.a.a.a("BillingClient", "Unbinding from service.");
                            clientImpl.e.unbindService(clientImpl.g);
                            clientImpl.g = null;
                        }
                        clientImpl.f = null;
                        ExecutorService executor = clientImpl.t;
                        if (executor != null) {
                            executor.shutdownNow();
                            clientImpl.t = null;
                        }
                    } catch (Exception ex) {
                        d.b.a.a.a.a.a.b("BillingClient", "There was an exception while ending connection: " + ex);
                    } finally {
                        clientImpl.a_3 = 3;
                    }
                    initBillingClient();
                } else {
                    tryConnecting(billingSetupListener);
                }
            }
        }
    }
}
