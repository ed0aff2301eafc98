package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing library's product details, read from the store's JSON. The code
 * reads them under the library's short names and under the source names.
 */
public class SkuDetails {
    /** The original JSON. */
    public final String a;
    /** The parsed JSON. */
    public final JSONObject b;
    /** The same parsed JSON under its source name. */
    public final JSONObject mParsedJson;

    public SkuDetails(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
        this.mParsedJson = b;
    }

    /** Product id. */
    public String a() {
        return b.optString("productId");
    }

    /** Product type, e.g. "subs". */
    public String b() {
        return b.optString("type");
    }

    /** Package name of the product, empty when absent. */
    public String c() {
        return b.optString("packageName");
    }

    public String getSku() {
        return a();
    }

    public String getType() {
        return b();
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
