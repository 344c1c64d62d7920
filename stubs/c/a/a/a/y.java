// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import android.content.Context;

/**
 * Registers the purchase update receiver; a() unregisters it.
 */
public class y {
    public final Context a;
    public final x b;

    public y(Context context) {
        this.a = context;
        this.b = new x(this);
    }

    public void a() {
        if (b.b) {
            a.unregisterReceiver(b);
            b.b = false;
        }
    }
}
