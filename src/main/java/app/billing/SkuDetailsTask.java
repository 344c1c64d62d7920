/*
 * Requests product details for one SKU type and list and stores each returned entry in
 * BillingManager.skuDetails. It then either runs the chained callback or, when the map is empty
 * and a listener exists, marks ads as not removed and shows the banner. QueryPurchasesTask uses it
 * for subscriptions with QueryInAppTask chained, and QueryInAppTask for in-app products with no
 * callback.
 */
package app.billing;

import android.text.TextUtils;

import c.a.a.a.j;
import c.a.a.a.k;
import c.a.a.a.l;
import c.a.a.a.p;
import c.a.a.a.u;
import c.a.a.a.w;
import c.a.a.a.z;

import java.util.ArrayList;
import java.util.List;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;
import app.slideshow.util.MediaUtils;

public class SkuDetailsTask implements Runnable {

    /**
     * Runs after every response, successful or not; null makes this task the last in the chain and
     * enables the banner fallback.
     */
    public final Runnable callback;

    public final BillingManager manager;

    public final k request;

    public SkuDetailsTask(BillingManager manager,
                          k params,
                          String type,
                          Runnable callback) {
        this.manager = manager;
        this.request = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        // With a null client nothing happens and the callback never runs.
        if (manager.billingClient != null) {
            if (request.a == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            if (request.b == null) {
                throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
            }
            String skuType = request.a;
            List<String> skus = request.b;

            // Also called with an error result and a null list on each early failure below, so the
            // chain continues even when no request is sent.
            l responseListener = (result, skuDetailsList) -> {
                if (result.a == 0
                        && skuDetailsList != null
                        && skuDetailsList.size() > 0) {
                    for (j details : skuDetailsList) {
                        manager.skuDetails.put(details.a(), details);
                    }
                }

                if (callback != null) {
                    callback.run();
                } else if (manager.skuDetails.size() == 0 && manager.listener != null) {
                    MainActivity.PurchaseCallback purchaseCallback = (MainActivity.PurchaseCallback) manager.listener;
                    MediaUtils.setPrefBoolean(purchaseCallback.activity, "AD_REMOVED", Boolean.FALSE);

                    MainActivity.showBannerAd(purchaseCallback.activity);
                }
            };

            c.a.a.a.d_2 client = (c.a.a.a.d_2) manager.billingClient;
            if (!client.a()) {
                responseListener.a(u.l, null);
            } else if (TextUtils.isEmpty(skuType)) {
                c.c.b.c.e.e.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                responseListener.a(u.f, null);
            } else if (skus != null) {
                ArrayList<w> skuList = new ArrayList<>();
                for (String sku : skus) {
                    // An empty SKU string throws instead of reporting a result, so the callback
                    // does not run for that call.
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuList.add(new w(sku));
                }
                // If this call returns null, the listener gets the result of client.c() instead.
                if (client.f(new p(client, skuType, skuList, responseListener), 30000L, new z(responseListener)) == null) {
                    responseListener.a(client.c(), null);
                }
            } else {
                c.c.b.c.e.e.a_2.b("BillingClient",
                        "Please fix the input params. The list of SKUs can't be empty - set SKU list or SkuWithOffer list.");
                responseListener.a(u.e, null);
            }
        }
    }
}
