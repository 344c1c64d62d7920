// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SKU details request. The stand-in sells nothing, so every query answers billing
 * unavailable.
 */
public class p implements Callable<Void> {
    public final d_2 a;
    public final String b;
    public final List<w> c;
    public final l d;

    public p(d_2 client, String skuType, List<w> skus, l listener) {
        this.a = client;
        this.b = skuType;
        this.c = skus;
        this.d = listener;
    }

    @Override
    public Void call() {
        d.a(u.c, null);
        return null;
    }
}
