package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

/** Stand-in for the Play Billing library's buy-intent request replacing a product; answers as h_2. */
public class c0 extends h_2 {
    public c0(c_2 client, e_2 params, SkuDetails skuDetails) {
        super(client, skuDetails, null);
    }
}
