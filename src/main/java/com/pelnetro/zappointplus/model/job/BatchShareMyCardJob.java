/*
 * Shares the user's card with a batch of contacts in one API call and records when each contact
 * was shared. runJob joins each contact's data into a comma-separated list and sends it. Only
 * after that call returns does it write the same second-resolution timestamp for every contact
 * into the contactSharedPrefs store.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpContact;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchShareMyCardJob extends ZapJob {

    private static final String LOG_TAG = "BatchShareMyCardJob";
    List<ZpContact> contactList;

    public BatchShareMyCardJob(List<ZpContact> contacts) {
        super(new Params(2).requireNetwork().groupBy("share"));
        contactList = contacts;
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int code, String message, Exception ex) {
    }

    @Override
    protected void onNetworkError(IOException e) {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, String> params = new HashMap<>();
        StringBuilder emails = new StringBuilder();
        // isFirst puts commas only between entries: contacts a@x and b@y give "a@x,b@y", and an
        // empty list sends an empty string.
        boolean isFirst = true;
        for (ZpContact contact : contactList) {
            if (isFirst) {
                isFirst = false;
            } else {
                emails.append(",");
            }
            emails.append(contact.getData());
        }
        params.put("emails", emails.toString());
        Log.d(LOG_TAG, "emails  " + emails.toString());
        getAPIService().batchShareMyCard(params);
        SharedPreferences prefs = mContext.getSharedPreferences("contactSharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Remember when each contact was shared, in seconds.
        long grouptime = System.currentTimeMillis() / 1000;
        for (ZpContact contact : contactList) {
            // Keys are the contact data, so a repeated contact just overwrites its entry with the
            // same time.
            editor.putLong(contact.getData(), grouptime);
        }
        // apply commits the edits to memory at once and writes them to disk asynchronously.
        editor.apply();
    }
}
