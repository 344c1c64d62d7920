package app.slideshow.main.billing;

import android.app.Activity;

import app.billing.BillingManager;
import c.a.a.a.g;
import c.a.a.a.j;

/**
 * Launches the purchase of one SKU through the billing client. A failed launch is reported as
 * BillingManager reports its setup errors.
 */
public class PurchaseTask implements Runnable {
    public final BillingManager manager;
    public final j skuDetails;
    public final Activity activity;

    public PurchaseTask(BillingManager manager, j skuDetails, Activity activity) {
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }

    @Override
    public void run() {
        g result = manager.billingClient.d(activity, skuDetails);
        if (result.a != 0) {
            manager.handleSetupError(result);
        }
    }
}
