// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * Consume parameters: the purchase token.
 */
public class a_2 {
    public String a;
}
