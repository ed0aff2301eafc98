package d.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Play Billing library's buy-intent request. The stand-in store's purchase UI is
 * ProxyBillingActivity itself, so the answer is OK with no intent.
 */
public class h_2 implements Callable<Bundle> {
    public h_2(c_2 client, SkuDetails skuDetails, String skuType) {
    }

    @Override
    public Bundle call() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        return bundle;
    }
}
