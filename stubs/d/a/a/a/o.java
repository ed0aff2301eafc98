package d.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for the Play Billing library's store connection. Unless a test's call to
 * {@link c_2#answer} made setup connect, a bound store is let go and setup answers billing
 * unavailable (3).
 */
public class o implements ServiceConnection {
    /** Lock for {@link #b} and {@link #c}. */
    public final Object a_3 = new Object();
    /** Disconnect requested: the listener is no longer told. */
    public boolean b;
    public d_2 c;
    private final c_2 client;

    public o(c_2 client, d_2 listener) {
        this.client = client;
        this.c = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        f_2 result;
        if (c_2.connects) {
            client.f = service != null ? service : this;
            client.h = true;
            client.a_3 = 2;
            result = p.k;
        } else {
            client.a_3 = 0;
            client.e.unbindService(this);
            result = p.c;
        }
        d_2 listener;
        synchronized (a_3) {
            listener = b ? null : c;
        }
        if (listener != null) {
            listener.a(result);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.f = null;
        client.a_3 = 0;
    }
}
