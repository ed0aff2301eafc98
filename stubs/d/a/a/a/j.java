package d.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Stand-in for the Play Billing library's purchases-updated listener. */
public interface j {
    void a(f_2 result, List<Purchase> purchases);
}
