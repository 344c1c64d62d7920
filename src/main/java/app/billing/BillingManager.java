/*
 * Connects to the Play Store billing service and keeps the app's view of purchases and product
 * details. The constructor starts a connection that runs QueryPurchasesTask once connected. Each
 * caller that needs the service checks connected and either runs its Runnable directly or hands it
 * to startConnection. The startConnection listener sets connected and runs that Runnable on result
 * code 0, then passes every result to handleSetupError. Purchases fetched by queryPurchases flow
 * into processPurchases, which may switch off banner ads and queues a ConsumePurchaseTask for each
 * non-pending purchase.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.view.ViewGroup;

import c.a.a.a.h;
import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.t;
import c.a.a.a.u;
import c.a.a.a.x;
import c.a.a.a.y;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helper.AdManager;
import app.slideshow.util.MediaUtils;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class BillingManager implements i {

    public interface PurchaseListener {
    }

    /**
     * Cast to MainActivity.PurchaseCallback wherever it is used, so any other implementation fails
     * with ClassCastException; while it is null, errors and the ad-removal flag are not reported.
     */
    public PurchaseListener listener;

    /**
     * Always created as a c.a.a.a.d_2 in the constructor, and several methods here and in the
     * tasks cast it back to that type.
     */
    public c.a.a.a.c_2 billingClient;

    /**
     * Set to true by the startConnection listener on result code 0 and never reset in this class,
     * so after the first success later tasks run directly without reconnecting.
     */
    public boolean connected;

    /**
     * Replaced with a fresh list at the start of each queryPurchases run, then filled by
     * processPurchases with non-pending purchases only.
     */
    public List<h> purchases = new ArrayList<>();

    /**
     * Filled by SkuDetailsTask, keyed by details.a(); QueryPurchasesTask replaces it with an empty
     * map before each round of detail queries.
     */
    public Map<String, j> skuDetails = new HashMap<>();

    /**
     * Builds the client with this object passed as its third argument; when client.a() returns
     * false, it starts the connection whose first task refreshes product details and purchases.
     */
    public BillingManager(Context context) {
        billingClient = new c.a.a.a.d_2(null, context, this);

        if (!billingClient.a()) {
            startConnection(new QueryPurchasesTask(this));
        }
    }

    public final boolean isSubscriptionSupported() {
        if (billingClient == null) {
            return false;
        }

        c.a.a.a.d_2 client = (c.a.a.a.d_2) billingClient;
        c.a.a.a.g result;
        if (!client.a()) {
            result = u.l;
        } else if (client.h) {
            result = u.k;
        } else {
            result = u.h;
        }

        // Any non-zero code also sends err_subscription_not_supported to the listener, so each
        // queryPurchases run can surface this message again.
        if (result.a != 0 && listener != null) {
            ((MainActivity.PurchaseCallback) listener).onPurchaseError(R.string.err_subscription_not_supported);
        }

        return result.a == 0;
    }

    /**
     * Maps a result code to a reaction; codes not listed, including the 0 passed on every
     * successful connection, fall through with no effect.
     */
    public final void handleSetupError(c.a.a.a.g result) {
        switch (result.a) {
            case -1:
                if (listener != null) {
                    ((MainActivity.PurchaseCallback) listener).onPurchaseError(R.string.err_service_disconnected);
                }

                // Reconnecting after -1 reruns QueryPurchasesTask, so each recovered connection
                // refreshes both details and purchases.
                if (!billingClient.a()) {
                    startConnection(new QueryPurchasesTask(this));
                }
                break;

            case 2:
                if (listener != null) {
                    ((MainActivity.PurchaseCallback) listener).onPurchaseError(R.string.err_no_internet);
                }
                break;

            // Code 7 triggers a fresh purchase query instead of an error message.
            case 7:
                queryPurchases();
                break;
        }
    }

    public final void processPurchases(List<h> purchases) {
        purchases.size();

        for (h purchase : purchases) {
            // A stored purchase state of 4 marks a pending purchase
            int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;

            // Example: JSON without purchaseState defaults to 1, maps to 1 and is processed; a
            // stored 4 maps to 2 and falls to the else branch, which leaves the purchase
            // unrecorded and unconsumed.
            if (purchaseState == 1) {
                this.purchases.add(purchase);

                // Only remove_ads_v1 saves AD_REMOVED=true and tears down the current banner, and
                // only with a listener set; without one the purchase is still recorded and
                // consumed.
                if (purchase.c.optString("productId").equals("remove_ads_v1") && listener != null) {
                    MediaUtils.setPrefBoolean(((MainActivity.PurchaseCallback) listener).activity, "AD_REMOVED", Boolean.TRUE);

                    AdManager adsManager = AdManager.instance;
                    ViewGroup bannerContainer = adsManager.bannerContainer;
                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.GONE);
                    }
                    // Drops the banner reference and resets the shown flag on the shared AdManager
                    // instance after hiding its container.
                    adsManager.bannerView = null;
                    adsManager.bannerShown = false;
                }

                // Consumption runs now if connected, otherwise only after startConnection gets
                // result code 0.
                ConsumePurchaseTask task = new ConsumePurchaseTask(this, purchase);

                if (connected) {
                    task.run();
                } else {
                    startConnection(task);
                }
            } else {
                purchase.c.optInt("purchaseState", 1);
            }
        }
    }

    public void queryPurchases() {
        // Builds one list: in-app purchases, with subscriptions appended when subscriptions are
        // supported, their query returned code 0 and both lists are non-null.
        Runnable queryTask = () -> {
            if (billingClient != null) {
                // Starting a new list drops purchases seen on earlier runs before processPurchases
                // adds the current ones.
                purchases = new ArrayList<>();

                h.a_2 inApp = billingClient.b("inapp");

                if (isSubscriptionSupported()) {
                    h.a_2 subscriptions = billingClient.b("subs");

                    if (subscriptions.b.a == 0) {
                        if (inApp.a != null && subscriptions.a != null) {
                            inApp.a.addAll(subscriptions.a);
                        }
                    }
                } else {
                    int inAppResponseCode = inApp.b.a;
                }

                // A null in-app list skips processing entirely, since subscriptions are only ever
                // appended to it.
                if (inApp.a != null) {
                    processPurchases(inApp.a);
                }
            }
        };

        if (connected) {
            queryTask.run();
        } else {
            startConnection(queryTask);
        }
    }

    /**
     * Ensures a connection and reports the outcome to stateListener; callback runs only on result
     * code 0, while handleSetupError sees every result.
     */
    public final void startConnection(final Runnable callback) {
        c.a.a.a.e_2 stateListener = new c.a.a.a.e_2() {
            @Override
            public void a(c.a.a.a.g billingResult) {
                if (billingResult.a == 0) {
                    connected = true;

                    if (callback != null) {
                        callback.run();
                    }
                }

                handleSetupError(billingResult);
            }
        };

        c.a.a.a.d_2 client = (c.a.a.a.d_2) billingClient;
        // When client.a() is already true the listener is called at once with u.k and no binding
        // is attempted.
        if (client.a()) {
            c.c.b.c.e.e.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            stateListener.a(u.k);
            return;
        }

        int clientState = client.a;
        // Reads the client's int state: 1 and 3 each report a fixed result without binding, and
        // any other value starts a new bind.
        if (clientState == 1) {
            c.c.b.c.e.e.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
            stateListener.a(u.d);
        } else if (clientState == 3) {
            c.c.b.c.e.e.a_2.b("BillingClient",
                    "Client was already closed and can't be reused. Please create another instance.");
            stateListener.a(u.l);
        } else {
            // State is set to 1 before binding so a second call meanwhile takes the state-1
            // branch; it goes back to 0 below if binding cannot start.
            client.a = 1;

            // Listen for purchase updates before binding to the billing service
            y broadcastManager = client.d;
            x receiver = broadcastManager.b;
            Context context = broadcastManager.a;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The receiver.b flag keeps the receiver from being registered twice across repeated
            // connection attempts.
            if (!receiver.b) {
                context.registerReceiver(receiver.c_4.b, filter);
                receiver.b = true;
            }

            c.c.b.c.e.e.a_2.a("BillingClient", "Starting in-app billing setup.");
            client.g = new t(client, stateListener);

            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first resolved service is used, and it must belong to com.android.vending
            // and have a class name.
            List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", client.b);
                        // On a successful bind the method returns without calling stateListener
                        // itself.
                        if (client.e.bindService(bindIntent, client.g, Context.BIND_AUTO_CREATE)) {
                            c.c.b.c.e.e.a_2.a("BillingClient", "Service was bonded successfully.");
                            return;
                        }
                        c.c.b.c.e.e.a_2.b("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        c.c.b.c.e.e.a_2.b("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }

            // Every path that fails to bind ends here: state goes back to 0 and u.c is reported to
            // the listener.
            client.a = 0;
            c.c.b.c.e.e.a_2.a("BillingClient", "Billing service unavailable on device.");
            stateListener.a(u.c);
        }
    }
}
