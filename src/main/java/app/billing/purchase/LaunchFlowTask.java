package app.billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import d.a.a.a.b0;
import d.a.a.a.c0;
import d.a.a.a.p;

import app.billing.result.BillingError;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchFlowTask extends BillingModule.BillingSetupListener {
    private final Activity activity;
    private final String sku;
    private final BillingModule billingModule;

    public LaunchFlowTask(BillingModule module, String sku, Activity activity) {
        module.super();
        billingModule = module;
        this.sku = sku;
        this.activity = activity;
    }

    @Override public void onReady() {
        // Look up skuDetails for the given SKU from a previous query.
        SkuDetails skuDetails = billingModule.skuDetailsMap.get(sku);

        if (skuDetails == null) {
            Logger.e("GPB-FLOW", (BillingModule.DEBUG ? "onMakePurchaseDetailsNotFound: " : "") + "An attempt was made to purchase " + sku + " but the SKU Details were not recognised for this item");
            billingModule.notifyErrorListeners(BillingError.PURCHASE_BAD_DETAILS);
            return;
        }

        d.a.a.a.b_2 client = billingModule.billingClient;
        if (BillingModule.DEBUG) {
            Logger.d("GPB-FLOW", "onLaunchBillingFlow(" + skuDetails.a() + ")");
        }

        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        if (skuDetailsList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
        }
        int count = skuDetailsList.size();
        for (int index = 0; index < count; index++) {
            if (skuDetailsList.get(index) == null) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
        }
        if (skuDetailsList.size() > 1) {
            SkuDetails first = skuDetailsList.get(0);
            String firstType = first.b();
            int typeCount = skuDetailsList.size();
            for (int index = 0; index < typeCount; index++) {
                SkuDetails other = skuDetailsList.get(index);
                if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                        && !firstType.equals(other.b())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String firstPackage = first.c();
            int packageCount = skuDetailsList.size();
            for (int index = 0; index < packageCount; index++) {
                SkuDetails other = skuDetailsList.get(index);
                if (!firstType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
                        && !firstPackage.equals(other.c())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }

        d.a.a.a.e_2 flowParams = new d.a.a.a.e_2();
        flowParams.a = !skuDetailsList.get(0).c().isEmpty();
        flowParams.b = null;
        flowParams.e = null;
        flowParams.c = null;
        flowParams.d = null;
        flowParams.f = 0;
        flowParams.g = skuDetailsList;
        flowParams.h = false;

        d.a.a.a.c_2 clientImpl = (d.a.a.a.c_2) client;
        d.a.a.a.f_2 result;
        launch: {
            if (!clientImpl.b()) {
                result = p.l;
                clientImpl.d_4.b.a_3.a(result, null);
            } else {
                ArrayList selectedSkus = new ArrayList<>();
                selectedSkus.addAll(flowParams.g);
                SkuDetails firstDetails = (SkuDetails) selectedSkus.get(0);
                String skuType = firstDetails.b();
                if (skuType.equals("subs") && !clientImpl.h) {
                    d.b.a.a.a.a.a.b("BillingClient", "Current client doesn't support subscriptions.");
                    result = p.n;
                    clientImpl.d_4.b.a_3.a(result, null);
                } else {
                    String skuToReplace = flowParams.c;
                    if (skuToReplace != null && !clientImpl.i) {
                        d.b.a.a.a.a.a.b("BillingClient", "Current client doesn't support subscriptions update.");
                        result = p.o;
                        clientImpl.d_4.b.a_3.a(result, null);
                    } else if ((flowParams.h || flowParams.b != null || flowParams.e != null || flowParams.f != 0 || flowParams.a)
                            && !clientImpl.k) {
                        d.b.a.a.a.a.a.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                        result = p.g;
                        clientImpl.d_4.b.a_3.a(result, null);
                    } else if (selectedSkus.size() > 1 && !clientImpl.r) {
                        d.b.a.a.a.a.a.b("BillingClient", "Current client doesn't support multi-item purchases.");
                        result = p.p;
                        clientImpl.d_4.b.a_3.a(result, null);
                    } else {
                        String skuNames = "";
                        for (int index = 0; index < selectedSkus.size(); index++) {
                            skuNames = skuNames + selectedSkus.get(index);
                            if (index < selectedSkus.size() - 1) {
                                skuNames = skuNames.concat(", ");
                            }
                        }
                        d.b.a.a.a.a.a.a("BillingClient", "Constructing buy intent for " + skuNames + ", item type: " + skuType);
                        Future future;
                        if (clientImpl.k) {
                            boolean supportsPendingPurchases = clientImpl.m;
                            boolean pendingPurchasesEnabled = clientImpl.s;
                            String libraryVersion = clientImpl.b;
                            Bundle bundle = new Bundle();
                            bundle.putString("playBillingLibraryVersion", libraryVersion);
                            int prorationMode = flowParams.f;
                            if (prorationMode != 0) {
                                bundle.putInt("prorationMode", prorationMode);
                            }
                            if (!TextUtils.isEmpty(flowParams.b)) {
                                bundle.putString("accountId", flowParams.b);
                            }
                            if (!TextUtils.isEmpty(flowParams.e)) {
                                bundle.putString("obfuscatedProfileId", flowParams.e);
                            }
                            if (flowParams.h) {
                                bundle.putBoolean("vr", true);
                            }
                            if (!TextUtils.isEmpty(flowParams.c)) {
                                bundle.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                            }
                            if (!TextUtils.isEmpty(flowParams.d)) {
                                bundle.putString("oldSkuPurchaseToken", flowParams.d);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("oldSkuPurchaseId", null);
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("paymentsPurchaseParams", null);
                            }
                            if (supportsPendingPurchases && pendingPurchasesEnabled) {
                                bundle.putBoolean("enablePendingPurchases", true);
                            }
                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            int selectedCount = selectedSkus.size();
                            boolean hasOfferIdToken = false;
                            boolean hasOfferId = false;
                            boolean hasOfferType = false;
                            for (int index = 0; index < selectedCount; index++) {
                                SkuDetails details = (SkuDetails) selectedSkus.get(index);
                                if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                    skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                }
                                String originalJson = details.a;
                                String offerIdToken = "";
                                try {
                                    offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                } catch (JSONException e) {
                                    // an unparsable json leaves the token empty
                                }
                                String offerId = details.b.optString("offer_id");
                                int offerType = details.b.optInt("offer_type");
                                offerIdTokens.add(offerIdToken);
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                offerTypes.add(Integer.valueOf(offerType));
                                hasOfferType |= offerType != 0;
                            }
                            if (!skuDetailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                            }
                            if (hasOfferIdToken) {
                                if (!clientImpl.p_2) {
                                    result = p.h;
                                    clientImpl.d_4.b.a_3.a(result, null);
                                    break launch;
                                }
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            if (hasOfferId) {
                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (hasOfferType) {
                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            boolean hasSkuPackage;
                            if (!TextUtils.isEmpty(firstDetails.c())) {
                                bundle.putString("skuPackageName", firstDetails.c());
                                hasSkuPackage = true;
                            } else {
                                hasSkuPackage = false;
                            }
                            if (!TextUtils.isEmpty(null)) {
                                bundle.putString("accountName", null);
                            }
                            if (selectedSkus.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(selectedSkus.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(selectedSkus.size() - 1);
                                for (int index = 1; index < selectedSkus.size(); index++) {
                                    additionalSkus.add(((SkuDetails) selectedSkus.get(index)).a());
                                    additionalSkuTypes.add(((SkuDetails) selectedSkus.get(index)).b());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                            if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                                bundle.putString("proxyPackage", proxyPackage);
                                try {
                                    bundle.putString("proxyPackageVersion",
                                            clientImpl.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                } catch (PackageManager.NameNotFoundException e) {
                                    bundle.putString("proxyPackageVersion", "package not found");
                                }
                            }
                            int apiVersion = clientImpl.q && hasSkuPackage ? 15 : clientImpl.m ? 9 : flowParams.h ? 7 : 6;
                            future = clientImpl.e(new b0(clientImpl, apiVersion, firstDetails, skuType, flowParams, bundle), 5000L, null);
                        } else {
                            future = skuToReplace != null ? clientImpl.e(new c0(clientImpl, flowParams, firstDetails), 5000L, null)
                                    : clientImpl.e(new d.a.a.a.h_2(clientImpl, firstDetails, skuType), 5000L, null);
                        }
                        try {
                            Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            int responseCode = d.b.a.a.a.a.a.d(response, "BillingClient");
                            String debugMessage = d.b.a.a.a.a.a.e(response, "BillingClient");
                            if (responseCode != 0) {
                                d.b.a.a.a.a.a.b("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                result = new d.a.a.a.f_2();
                                result.a = responseCode;
                                result.b = debugMessage;
                                clientImpl.d_4.b.a_3.a(result, null);
                                break launch;
                            }
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);
                            intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                            activity.startActivity(intent);
                        } catch (TimeoutException | CancellationException e) {
                            d.b.a.a.a.a.a.b("BillingClient", "Time out while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
                            result = p.m;
                            clientImpl.d_4.b.a_3.a(result, null);
                            break launch;
                        } catch (Exception e) {
                            d.b.a.a.a.a.a.b("BillingClient", "Exception while launching billing flow: ; for sku: " + skuNames + "; try to reconnect");
                            result = p.l;
                            clientImpl.d_4.b.a_3.a(result, null);
                            break launch;
                        }
                        result = p.k;
                    }
                }
            }
        }
        billingModule.handleBillingResult("LaunchBillingFlow", result.a, this);
    }
}
