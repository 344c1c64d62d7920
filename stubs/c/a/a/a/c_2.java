// Stand-in for the Play Billing client, which is not served: there is no Play Store here.
package c.a.a.a;

import android.app.Activity;

/**
 * The billing client.
 */
public abstract class c_2 {
    /** True when the client is connected to the billing service. */
    public abstract boolean a();

    /** The owned purchases of a SKU type. */
    public abstract h.a_2 b(String skuType);

    /** The result that a request gets when it can't be sent. */
    public abstract g c();

    /** Launches the purchase flow of a SKU. */
    public abstract g d(Activity activity, j skuDetails);
}
