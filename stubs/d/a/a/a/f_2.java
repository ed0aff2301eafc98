package d.a.a.a;

/** Stand-in for the Play Billing library's result: response code and debug message. */
public class f_2 {
    public int a;
    public String b;
}
