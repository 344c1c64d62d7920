// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

/**
 * One SKU of a details query.
 */
public class w {
    public final String a;

    public w(String sku) {
        this.a = sku;
    }
}
