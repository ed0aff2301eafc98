package d.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the Play Billing library's client. No store is behind it: setup answers billing
 * unavailable (3), it holds no products and no purchases. Only a test's own call to
 * {@link #answer} makes setup connect and hands it products and purchases.
 */
public class c_2 extends b_2 {
    /** Whether setup connects; set by {@link #answer} only. */
    public static boolean connects;
    /** Products the store lists; set by {@link #answer} only. */
    public static final List<SkuDetails> products = new ArrayList<>();
    /** Purchases the store holds; set by {@link #answer} only. */
    public static final List<Purchase> purchases = new ArrayList<>();

    /** For tests: whether setup connects, the products the store lists and the purchases it holds. */
    public static void answer(boolean connect, List<SkuDetails> skuDetails, List<Purchase> owned) {
        connects = connect;
        products.clear();
        products.addAll(skuDetails);
        purchases.clear();
        purchases.addAll(owned);
    }

    /** State: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a_3;
    public String b;
    public t d_4;
    public Context e;
    public Object f;
    public o g;
    public boolean h;
    public boolean i;
    public boolean k;
    public boolean m;
    public boolean p_2;
    public boolean q;
    public boolean r;
    public boolean s;
    public ExecutorService t;

    public c_2(String versionOverride, Context context, j listener) {
        a_3 = 0;
        b = versionOverride != null ? versionOverride : "3.0.0";
        e = context.getApplicationContext();
        d_4 = new t(e, listener);
        s = true;
    }

    @Override
    public boolean b() {
        return a_3 == 2 && f != null && g != null;
    }

    /** The result for a task that could not be started. */
    public f_2 c() {
        return a_3 == 0 || a_3 == 3 ? p.l : p.j;
    }

    /**
     * Runs the task on the client's pool; unless done within 95% of the timeout it is cancelled
     * and onTimeout runs on the main thread. Returns null when the task cannot be submitted.
     */
    public <T> Future<T> e(Callable<T> task, long timeoutMs, final Runnable onTimeout) {
        if (t == null) {
            t = Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "PlayBillingLibrary");
                thread.setDaemon(true);
                return thread;
            });
        }
        try {
            final Future<T> future = t.submit(task);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMs * 0.95d));
            return future;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void a(a params, l listener) {
        listener.onAcknowledged(b() ? p.k : p.l);
    }
}
