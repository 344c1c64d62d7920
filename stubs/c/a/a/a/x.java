// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of purchase updates; b tells whether it is registered, and c_4 is its manager.
 */
public class x extends BroadcastReceiver {
    public boolean b;
    public final y c_4;

    public x(y manager) {
        this.c_4 = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        c.c.b.c.e.e.a_2.a("BillingClient", "Purchases updated: " + intent.getAction());
    }
}
