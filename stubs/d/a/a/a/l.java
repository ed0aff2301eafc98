package d.a.a.a;

/** Stand-in for the Play Billing library's acknowledge listener. */
public interface l {
    void onAcknowledged(f_2 result);
}
