// Stand-in for the Play Billing client's logger, which is not served.
package c.c.b.c.e.e;

import android.util.Log;

public final class a_2 {
    public static void a(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }
}
