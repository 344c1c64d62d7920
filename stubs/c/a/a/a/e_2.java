// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * Receives the result of the billing setup.
 */
public interface e_2 {
    void a(g result);
}
