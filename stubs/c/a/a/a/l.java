// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import java.util.List;

/**
 * Receives the answer to a SKU details query.
 */
public interface l {
    void a(g result, List<j> details);
}
