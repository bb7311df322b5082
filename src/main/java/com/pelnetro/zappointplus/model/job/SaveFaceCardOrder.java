/*
 * Forwards a completed in-app purchase to the server. The constructor copies the purchase's fields
 * into plain fields of the job. runJob sends them only when the payload matches the signed-in
 * Parse user's object id and the purchase state is not 1.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.data.Purchase;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SaveFaceCardOrder extends ZapJob {

    String orderId;
    String packageName;
    long purchaseTime;
    int purchaseState;
    String developerPayload;
    String purchaseToken;
    String productId;

    /**
     * The Purchase object itself is not kept; only these copied values exist when the job runs.
     */
    public SaveFaceCardOrder(Purchase purchase) {
        super(new Params(2).requireNetwork().groupBy("purchase"));
        this.orderId = purchase.getOrderId();
        this.productId = purchase.getSku();
        this.packageName = purchase.getPackageName();
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseState = purchase.getPurchaseState();
        this.developerPayload = purchase.getDeveloperPayload();
        this.purchaseToken = purchase.getToken();
    }

    @Override
    protected void runJob() throws Throwable {
        // The payload is compared with the buyer's object id. A purchase that fails this check is
        // dropped with no server call and no event.
        if (!ParseUser.getCurrentUser().getObjectId().equals(developerPayload)) {
            // payload doesn't belong to the current user
            return;
        }
        if (purchaseState == 1) {
            //canceled
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("productId", productId);
        params.put("purchaseTime", purchaseTime);
        params.put("purchaseState", purchaseState);
        params.put("developerPayload", developerPayload);
        params.put("purchaseToken", purchaseToken);
        // The request goes through an Observable subscribed with no callbacks, so runJob returns
        // without looking at the response.
        getAPIService().saveFaceOrderAsync(params).subscribe();
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
