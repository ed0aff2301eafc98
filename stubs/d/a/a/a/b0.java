package d.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

/** Stand-in for the Play Billing library's buy-intent request with extra params; answers as h_2. */
public class b0 extends h_2 {
    public b0(c_2 client, int apiVersion, SkuDetails skuDetails, String skuType, e_2 params, Bundle extras) {
        super(client, skuDetails, skuType);
    }
}
