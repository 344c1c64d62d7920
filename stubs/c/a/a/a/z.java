// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * Answers a SKU details request that timed out with Play Billing's service time-out (-3).
 */
public class z implements Runnable {
    public final l a;

    public z(l listener) {
        this.a = listener;
    }

    @Override
    public void run() {
        a.a(new g(-3), null);
    }
}
