// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The client. State a: 0 disconnected, 1 connecting, 2 connected, 3 closed. It holds no store:
 * the purchases it owns are only those a test's own call puts in purchases, and a launched
 * purchase answers billing unavailable.
 */
public class d_2 extends c_2 {
    public int a;
    public final String b;
    public final y d;
    public final Context e;
    public Object f;
    public t g;
    public boolean h;
    public boolean m;
    public ExecutorService t;
    public final List<h> purchases = new ArrayList<>();

    public d_2(String version, Context context, i listener) {
        this.b = version;
        this.e = context.getApplicationContext();
        this.d = new y(this.e);
    }

    @Override
    public boolean a() {
        return a == 2 && f != null && g != null;
    }

    @Override
    public h.a_2 b(String skuType) {
        if (!a()) {
            return new h.a_2(null, u.l);
        }
        return new h.a_2(new ArrayList<>(purchases), u.k);
    }

    @Override
    public g c() {
        return a == 0 || a == 3 ? u.l : new g(6);
    }

    @Override
    public g d(Activity activity, j skuDetails) {
        c.c.b.c.e.e.a_2.b("BillingClient", "Purchase of " + skuDetails.a() + " not launched: billing is unavailable.");
        return u.c;
    }

    /**
     * Runs the task on the client's executor; onTimeout runs on the main thread if the task has
     * not finished in time. Null when the task can't be sent.
     */
    public Future<?> f(Callable<?> task, long timeout, final Runnable onTimeout) {
        if (t == null) {
            t = Executors.newSingleThreadExecutor();
        }
        final Future<?> future;
        try {
            future = t.submit(task);
        } catch (Exception e) {
            return null;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }
        }, timeout);
        return future;
    }
}
