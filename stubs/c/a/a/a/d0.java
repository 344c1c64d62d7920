// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * Runs when a consume request timed out; its listener takes no answer, so the time-out is logged.
 */
public class d0 implements Runnable {
    public final b_2 a;

    public d0(b_2 listener) {
        this.a = listener;
    }

    @Override
    public void run() {
        c.c.b.c.e.e.a_2.b("BillingClient", "Consume timed out.");
    }
}
