package d.a.a.a;

/** Stand-in for the Play Billing library's acknowledge parameters: the purchase token. */
public class a {
    public String a;
}
