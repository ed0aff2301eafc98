package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

/** Stand-in for the Play Billing library's purchase-flow parameters. */
public class e_2 {
    /** Has extra params. */
    public boolean a;
    /** Account id. */
    public String b;
    /** Old product id. */
    public String c;
    /** Old purchase token. */
    public String d;
    /** Profile id. */
    public String e;
    /** Proration mode. */
    public int f;
    public ArrayList<SkuDetails> g;
    /** VR flow. */
    public boolean h;
}
