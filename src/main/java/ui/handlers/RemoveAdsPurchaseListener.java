/*
 * On click, finds the remove_ads_v1 entry in the billing manager's SKU details map and, when
 * billingClient.a() returns true, builds a PurchaseTask from that entry's j value. The task runs
 * at once if the manager is connected; otherwise it is handed to startConnection.
 */
package ui.handlers;

import android.view.View;

import app.billing.BillingManager;
import app.slideshow.main.billing.PurchaseTask;
import c.a.a.a.j;

import java.util.Map;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class RemoveAdsPurchaseListener implements View.OnClickListener {

    public final MainActivity activity;

    public RemoveAdsPurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no billing manager the click does nothing.
        if (activity.billingClient != null) {
            Map<String, j> skuDetailsMap = activity.billingClient.skuDetails;
            for (String str : skuDetailsMap.keySet()) {
                String targetPPLicense = "remove_ads_v1";

                if (str.equals(targetPPLicense)) {
                    j skuDetail = skuDetailsMap.get(str);
                    BillingManager billingManager = activity.billingClient;
                    if (billingManager.billingClient.a()) {
                        PurchaseTask purchaseTask = new PurchaseTask(billingManager, skuDetail, activity);
                        // Run right away when connected, otherwise queue until the service connects
                        if (billingManager.connected) {
                            purchaseTask.run();
                            // continue skips startConnection, so the task is not started twice.
                            // Map keys are unique, so at most one key matches.
                            continue;
                        }
                        billingManager.startConnection(purchaseTask);
                    }
                }
            }
        }
    }
}
