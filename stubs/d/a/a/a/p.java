package d.a.a.a;

/** Stand-in for the Play Billing library's fixed results (codes and messages of version 3.0). */
public final class p {
    public static final f_2 c = result(3, "Billing service unavailable on device.");
    public static final f_2 d = result(5, "Client is already in the process of connecting to billing service.");
    public static final f_2 f = result(5, "SKU type can't be empty.");
    public static final f_2 g = result(-2, "Client does not support extra params.");
    public static final f_2 h = result(-2, "Client does not support the feature.");
    public static final f_2 j = result(6, "An internal error occurred.");
    public static final f_2 k = result(0, "");
    public static final f_2 l = result(-1, "Service connection is disconnected.");
    public static final f_2 m = result(-3, "Timeout communicating with service.");
    public static final f_2 n = result(-2, "Client does not support subscriptions.");
    public static final f_2 o = result(-2, "Client does not support subscriptions update.");
    public static final f_2 p = result(-2, "Client does not support multi-item purchases.");

    private static f_2 result(int code, String message) {
        f_2 result = new f_2();
        result.a = code;
        result.b = message;
        return result;
    }
}
