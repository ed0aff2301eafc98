package com.android.billingclient.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import d.a.a.a.c_2;

/**
 * Stand-in for the Play Billing library's purchase-flow activity. No store is behind it: it reports
 * the purchases a test handed the stand-in store (none means the user cancelled, code 1) in the
 * store's purchases-updated broadcast, then closes.
 */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> purchaseData = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Purchase purchase : c_2.purchases) {
            purchaseData.add(purchase.originalJson);
            signatures.add(purchase.signature);
        }
        Intent intent = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(getPackageName());
        intent.putExtra("RESPONSE_CODE", purchaseData.isEmpty() ? 1 : 0);
        intent.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", purchaseData);
        intent.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", signatures);
        sendBroadcast(intent);
        finish();
    }
}
