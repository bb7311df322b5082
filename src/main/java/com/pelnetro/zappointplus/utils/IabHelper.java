package com.pelnetro.zappointplus.utils;

import android.app.Activity;

import com.android.vending.billing.LocalBillingService;
import com.pelnetro.zappointplus.model.data.Purchase;

import org.json.JSONException;

import java.util.Map;

/**
 * In-app billing of the subscriptions: their prices and the purchase flow, through the phone's
 * billing service. One purchase flow runs at a time.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    boolean mAsyncInProgress;

    /** The price text of each subscription, by its SKU. */
    public Map<String, String> querySubscriptionPrices(String... skus) {
        return LocalBillingService.prices(skus);
    }

    /**
     * Buys the subscription; the listener hears the purchase, or the failure when it is not made.
     * The developer payload identifies the buyer.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, String developerPayload,
                                               OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("A purchase is in progress: " + sku);
        }
        mAsyncInProgress = true;
        try {
            String json = LocalBillingService.buy(activity, sku, developerPayload);
            if (json == null) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not made"), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(json));
            }
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
        } finally {
            mAsyncInProgress = false;
        }
    }
}
