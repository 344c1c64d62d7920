/*
 * Consumes one purchase through the billing client, using the token from the purchase's JSON;
 * BillingManager.processPurchases creates one for each non-pending purchase.
 */
package app.billing;

import android.text.TextUtils;

import c.a.a.a.c0;
import c.a.a.a.d0;
import c.a.a.a.h;
import c.a.a.a.u;

import org.json.JSONObject;

public class ConsumePurchaseTask implements Runnable {

    public final BillingManager manager;

    public final h purchase;

    public ConsumePurchaseTask(BillingManager managed, h p) {
        this.manager = managed;
        this.purchase = p;
    }

    @Override
    public void run() {
        JSONObject purchaseJson = this.purchase.c;
        // Reads "token" first and falls back to "purchaseToken"; with neither key present org.json
        // yields an empty string, which the isEmpty branch below logs.
        String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        c.a.a.a.a_2 params = new c.a.a.a.a_2();
        params.a = purchaseToken;

        // The response is not handled, so the results below are left unused
        c.a.a.a.b_2 responseListener = new c.a.a.a.b_2() {};

        c.a.a.a.d_2 client = (c.a.a.a.d_2) manager.billingClient;
        // Checks run in order: client.a() false, empty token, then the m flag; the request is
        // issued only when all three pass.
        if (!client.a()) {
            c.a.a.a.g result = u.l;
        } else if (TextUtils.isEmpty(params.a)) {
            c.c.b.c.e.e.a_2.b("BillingClient", "Please provide a valid purchase token.");
            c.a.a.a.g result = u.i;
        } else if (!client.m) {
            c.a.a.a.g result = u.b;
        } else if (client.f(new c0(client, params, responseListener), 30000L, new d0(responseListener)) == null) {
            client.c();
        }
    }
}
