/*
 * Runs each time a connection started by BillingManager's constructor or a -1 reconnect succeeds:
 * clears skuDetails, requests subscription details with QueryInAppTask chained after them, then
 * queries purchases.
 */
package app.billing;

import c.a.a.a.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryPurchasesTask implements Runnable {

    public final BillingManager manager;

    public QueryPurchasesTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Clearing first lets both detail queries rebuild the map from scratch.
        manager.skuDetails = new HashMap<>();

        // SkuLists returns an empty list for "subs", so this request carries no SKUs.
        List<String> skuList = SkuLists.skusForType("subs");
        k skuDetailsParams = new k();
        skuDetailsParams.b = new ArrayList<>(skuList);
        skuDetailsParams.a = "subs";

        SkuDetailsTask task = new SkuDetailsTask(manager,
                skuDetailsParams,
                "subs",
                new QueryInAppTask(manager));

        if (manager.connected) {
            task.run();
        } else {
            manager.startConnection(task);
        }

        manager.queryPurchases();
    }
}
