/*
 * Texts a link to the user's card to a phone number through the server, then shows a toast with
 * the outcome. runJob refetches the current Parse user and appends a link built from its zid and
 * object id to the message. It then calls the SMS API and posts the toast to the main thread using
 * the mContext field inherited from the superclass.
 */
package com.pelnetro.zappointplus.model.job;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.pelnetro.zappointplus.model.R;
import com.pelnetro.zappointplus.model.data.StringResult;
import com.pelnetro.zappointplus.model.util.BuildConfigHelper;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShareMyCardBySMSJob extends ZapJob {

    private String phoneNumber;
    private String message;
    public ShareMyCardBySMSJob(String number, String message) {
        // No group is set, so this job is not run one at a time with other queued jobs.
        super(new Params(2).requireNetwork());
        this.phoneNumber = number;
        this.message = message;
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {
        Log.e("ShareCardError", message, e);
    }

    @Override
    protected void runJob() throws Throwable {
        // fetch() blocks to get a fresh copy of the user from the server, so the zid used in the
        // link is current.
        ParseUser user = ParseUser.getCurrentUser().fetch();
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        // Example: with prefix P, zid "abc" and object id "u1", the link is P + "abc?uid=u1", and
        // the message "Hi" becomes "Hi " followed by that link.
        String url = BuildConfigHelper.CLOUD_URL_PREFIX + user.get("zid") + "?uid=" + user.getObjectId();
        Log.d("ShareMyCardBySMSJob", "message " + message + " " + url);
        params.put("message", message + " " + url);
        // The result is final so the main-thread Runnable below can read it after runJob returns.
        final StringResult result = getAPIService().shareCardBySMS(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { // a toast needs the main thread's Looper
                if (result.isSuccess()) {
                    Toast.makeText(mContext, mContext.getString(R.string.message_sent), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.message_sent_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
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
        Log.e("ShareCard", "error", e);
    }
}
