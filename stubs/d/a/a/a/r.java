package d.a.a.a;

/** Stand-in for the Play Billing library's requested product id. */
public class r {
    public final String a;

    public r(String sku) {
        this.a = sku;
    }
}
