// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import java.util.concurrent.Callable;

/**
 * The consume request: the purchase with the token is no longer owned.
 */
public class c0 implements Callable<Void> {
    public final d_2 a;
    public final a_2 b;
    public final b_2 c;

    public c0(d_2 client, a_2 params, b_2 listener) {
        this.a = client;
        this.b = params;
        this.c = listener;
    }

    @Override
    public Void call() {
        synchronized (a.purchases) {
            for (int n = a.purchases.size() - 1; n >= 0; n--) {
                h purchase = a.purchases.get(n);
                if (b.a.equals(purchase.c.optString("token", purchase.c.optString("purchaseToken")))) {
                    a.purchases.remove(n);
                }
            }
        }
        return null;
    }
}
