package com.android.vending.billing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the phone's billing service (Play billing, part of the host, which is not rebuilt).
 * It knows the subscriptions' prices and answers unpaid: no purchase is ever made and none is
 * owned. Only test code may turn it paid (the package-private field below, set from the tests'
 * sources); it then answers with a purchase record as the billing service gives one.
 */
public class LocalBillingService {
    static boolean paid;

    public static Map<String, String> prices(String... skus) {
        Map<String, String> prices = new HashMap<>();
        for (String sku : skus) {
            prices.put(sku, sku.endsWith("premium") ? "US$9.99" : "US$1.99");
        }
        return prices;
    }

    /** The purchase record of the subscription, or null: it is not bought. */
    public static String buy(Context context, String sku, String developerPayload) throws JSONException {
        if (!paid) {
            return null;
        }
        return new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", context.getPackageName())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString())
                .toString();
    }
}
