package d.a.a.a;

import android.content.Context;

/** Stand-in for the Play Billing library's broadcast manager: owns the purchases-updated receiver. */
public class t {
    public final Context a_3;
    public final s b;

    public t(Context context, j listener) {
        this.a_3 = context;
        this.b = new s(this, listener);
    }

    /** Unregisters the receiver if it is registered. */
    public void a() {
        if (b.b) {
            a_3.unregisterReceiver(b);
            b.b = false;
        }
    }
}
