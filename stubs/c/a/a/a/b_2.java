// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * Marks the listener of a consume request.
 */
public interface b_2 {
}
