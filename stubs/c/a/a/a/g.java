// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * A billing result; its response code is in a.
 */
public class g {
    public final int a;

    public g(int responseCode) {
        this.a = responseCode;
    }
}
