/*
 * Asks the server to send a password reset for one email address and reports the outcome on the
 * default EventBus. Success posts the plain string EVENT_RESET_PASSWORD_SEND_SUCCESS. Any
 * exception is logged and the exception object itself is posted, so subscribers must listen for
 * those types rather than an Event.
 */
package com.pelnetro.zappointplus.model.job;

import android.util.Log;

import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RequestPasswordResetJob extends ZapJob{
    private static final String LOG_TAG = "RequestPasswordResetJob";
    String email;
    public RequestPasswordResetJob(String email) {
        super(new Params(2).requireNetwork().groupBy("user"));
        this.email = email;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void runJob() throws Throwable {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // Because of this catch, a failed call never propagates out of runJob; subscribers learn
        // of it only from the posted exception.
        try {
            getAPIService().requestPasswordReset(params);
            EventBus.getDefault().post("EVENT_RESET_PASSWORD_SEND_SUCCESS");
        } catch (Exception e) {
            Log.e(LOG_TAG, "error ", e);
            EventBus.getDefault().post(e);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
