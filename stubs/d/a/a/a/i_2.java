package d.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Stand-in for the Play Billing library's purchases query: the purchases the stand-in store holds. */
public class i_2 implements Callable<Purchase.a> {
    public i_2(c_2 client, String skuType) {
    }

    @Override
    public Purchase.a call() {
        return new Purchase.a(p.k, new ArrayList<>(c_2.purchases));
    }
}
