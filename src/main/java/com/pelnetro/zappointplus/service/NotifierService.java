/*
 * Logs the data URI of each received intent as an opened contact, on IntentService's single worker
 * thread, and does nothing more with it.
 */
package com.pelnetro.zappointplus.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class NotifierService extends IntentService {

    private static final String TAG = "NotifierService";

    public NotifierService() {
        super(NotifierService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "Contact opened: " + intent.getData());
    }
}
