package d.b.a.a.a.a;

import android.os.Bundle;
import android.util.Log;

/** Stand-in for the Play Billing library's helper: logging and reading the store's answer bundles. */
public final class a {
    /** Logs at verbose level. */
    public static void a(String tag, String message) {
        Log.v(tag, message);
    }

    /** Logs at warn level. */
    public static void b(String tag, String message) {
        Log.w(tag, message);
    }

    /** The response code of a store answer: 6 for none, 0 when it names none. */
    public static int d(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            a(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) (long) (Long) code;
        }
        b(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** The debug message of a store answer, empty when it has none. */
    public static String e(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        return message == null ? "" : message.toString();
    }
}
