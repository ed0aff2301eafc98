package d.a.a.a;

/** Stand-in for the Play Billing library's product-details timeout: reports a service timeout. */
public class u implements Runnable {
    private final g_2 listener;

    public u(g_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(p.m, null);
    }
}
