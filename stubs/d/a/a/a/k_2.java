package d.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Play Billing library's product-details query: the stand-in store's products
 * among the requested ones, delivered on the main thread.
 */
public class k_2 implements Callable<Void> {
    private final List<r> skus;
    private final g_2 listener;

    public k_2(c_2 client, String skuType, List<r> skus, g_2 listener) {
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : c_2.products) {
            for (r sku : skus) {
                if (sku.a.equals(details.a())) {
                    found.add(details);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.a(p.k, found));
        return null;
    }
}
