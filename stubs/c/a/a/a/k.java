// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import java.util.List;

/**
 * A SKU details query: the SKU type and the SKUs.
 */
public class k {
    public String a;
    public List<String> b;
}
