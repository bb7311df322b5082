/*
 * Asks the server to send a verification email for a card, passing the card id and name, logs the
 * result and posts EVENT_SEND_VERIFY_EMAIL.
 */
package com.pelnetro.zappointplus.model.job;

import android.util.Log;

import com.pelnetro.zappointplus.model.data.IdParams;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class VerifyEmailJob extends ZapJob {
    private static final String LOG_TAG = "VerifyEmailJob";

    String cardId;
    String name;

    public VerifyEmailJob(String cardId, String name) {
        // Persistent, so a queued request can outlast an app restart while it waits for network;
        // jobs in the card group run one at a time.
        super(new Params(2).groupBy("card").requireNetwork().setPersistent(true));
        this.cardId = cardId;
        this.name = name;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    protected void runJob() throws Throwable {

        IdParams idParams = new IdParams();
        idParams.id = cardId;
        idParams.name = name;
        Log.d(LOG_TAG, "result " + getAPIService().verifyEmail(idParams).result);
        Event event = new Event("EVENT_SEND_VERIFY_EMAIL");
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
