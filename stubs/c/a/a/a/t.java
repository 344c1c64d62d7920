// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The connection to the billing service: it reports the setup result to c_4 unless b says the
 * connection was ended.
 */
public class t implements ServiceConnection {
    public final Object a = new Object();
    public boolean b;
    public e_2 c_4;
    public final d_2 d;

    public t(d_2 client, e_2 listener) {
        this.d = client;
        this.c_4 = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (a) {
            if (b) return;
            d.f = service;
            d.a = 2;
            if (c_4 != null) c_4.a(u.k);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (a) {
            d.f = null;
            d.a = 0;
            if (c_4 != null) c_4.a(u.l);
        }
    }
}
