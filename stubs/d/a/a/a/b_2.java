package d.a.a.a;

/** Stand-in for the Play Billing library's client type: readiness and acknowledging. */
public abstract class b_2 {
    /** Whether the client is connected to the store. */
    public abstract boolean b();

    /** Acknowledges a purchase; the outcome goes to the listener. */
    public abstract void a(a params, l listener);
}
