package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Stand-in for the Play Billing library's product-details listener. */
public interface g_2 {
    void a(f_2 result, List<SkuDetails> skuDetails);
}
