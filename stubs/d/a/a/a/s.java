package d.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Billing library's purchases-updated receiver: hands the broadcast's result
 * and purchases to the listener.
 */
public class s extends BroadcastReceiver {
    public final j a_3;
    /** Registered. */
    public boolean b;
    public final t c;

    public s(t owner, j listener) {
        this.c = owner;
        this.a_3 = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        f_2 result = new f_2();
        result.a = d.b.a.a.a.a.a.d(extras, "BillingBroadcastManager");
        result.b = d.b.a.a.a.a.a.e(extras, "BillingBroadcastManager");
        List<Purchase> purchases = null;
        ArrayList<String> purchaseData = extras == null ? null : extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (purchaseData != null) {
            ArrayList<String> signatures = extras.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            purchases = new ArrayList<>();
            for (int index = 0; index < purchaseData.size(); index++) {
                try {
                    purchases.add(new Purchase(purchaseData.get(index), signatures == null ? null : signatures.get(index)));
                } catch (JSONException ex) {
                    d.b.a.a.a.a.a.b("BillingBroadcastManager", "Got an exception trying to decode the purchase: " + ex);
                }
            }
        }
        a_3.a(result, purchases);
    }
}
