/*
 * Second step of the detail refresh started by QueryPurchasesTask: requests in-app details for the
 * remove_ads_v1 list with no follow-up callback, so SkuDetailsTask may fall back to re-enabling
 * banner ads.
 */
package app.billing;

import c.a.a.a.k;

import java.util.ArrayList;
import java.util.List;

public class QueryInAppTask implements Runnable {

    public final BillingManager manager;

    public QueryInAppTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<String> skuList = SkuLists.skusForType("inapp");

        k skuDetailsParams = new k();
        skuDetailsParams.b = new ArrayList<>(skuList);
        skuDetailsParams.a = "inapp";

        SkuDetailsTask task = new SkuDetailsTask(manager,
                skuDetailsParams,
                "inapp",
                null);

        if (manager.connected) {
            task.run();
        } else {
            manager.startConnection(task);
        }
    }
}
