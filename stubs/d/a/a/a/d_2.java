package d.a.a.a;

/** Stand-in for the Play Billing library's setup listener. */
public interface d_2 {
    /** Setup finished with the given result. */
    void a(f_2 result);
}
