package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import d.a.a.a.f_2;

/**
 * Stand-in for the Play Billing library's purchase, read from the store's purchase JSON. Only a
 * test's own call to {@code d.a.a.a.c_2.answer} hands the stand-in store a purchase.
 */
public class Purchase {
    final String originalJson;
    final String signature;
    /** The parsed purchase JSON. */
    public final JSONObject c;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.c = new JSONObject(originalJson);
    }

    /** Purchase state: 2 pending (store state 4), else 1 purchased. */
    public int a() {
        return c.optInt("purchaseState", 1) != 4 ? 1 : 2;
    }

    /** Purchase token. */
    public String b() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    /** Product id. */
    public String c() {
        return c.optString("productId");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** Result of a purchases query: the purchases and the billing result. */
    public static class a {
        public final List<Purchase> a;
        public final f_2 b;

        public a(f_2 billingResult, List<Purchase> purchases) {
            this.a = purchases;
            this.b = billingResult;
        }
    }
}
