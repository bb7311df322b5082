/*
 * Keeps the Parse installation record in step with the signed-in user and the app's version.
 * startActionRegisterDevice queues a register intent, and onHandleIntent routes it on the worker
 * thread to handleActionRegisterDevice. That method compares the stored userId and versionCode
 * with the current values and saves the installation in the background only when one of them
 * differs. Push intents are routed to notifyConnection.
 */
package com.pelnetro.zappointplus.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class PushIntentService extends IntentService {

    private static final String LOG_TAG = "PushIntentService";
    public static final String ACTION_HANDLE_PUSH =
            "com.pelnetro.zappointplus.service.ACTION_HANDLE_PUSH";
    private static final String ACTION_REGISTER_DEVICE =
            "com.pelnetro.zappointplus.service.ACTION_REGISTER_DEVICE";
    private static final String ACTION_FORCE_UPGRADE =
            "com.pelnetro.zappointplus.service.ACTION_FORCE_UPGRADE";


    public static final String FIELD_DATA_ACTION = "action";

    public PushIntentService() {
        super("PushIntentService");
    }

    /**
     * Callers outside this class go through this helper because the register action constant is
     * private.
     */
    public static void startActionRegisterDevice(Context context) {
        Intent intent = new Intent(context, PushIntentService.class);
        intent.setAction(ACTION_REGISTER_DEVICE);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        // Injection runs after super.onCreate and before any intent is handled.
        super.onCreate();
        ((QuareviaApp)getApplication()).injectMembers(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unrecognised action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if(ACTION_REGISTER_DEVICE.equals(action)) {
                handleActionRegisterDevice();
            } else if (ACTION_HANDLE_PUSH.equals(action)) {
                notifyConnection(getApplicationContext(), intent);
            }
        }
    }

    /**
     * Handle action RegisterDevice in the background thread.
     */
    private void handleActionRegisterDevice() {
        // Without a signed-in user, userId stays null, so the user comparison is skipped and only
        // a version change can trigger a save.
        String userId = null;
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            userId = currentUser.getObjectId();
        }

        ParseInstallation parseInstallation =  ParseInstallation.getCurrentInstallation();
        Log.d(LOG_TAG, "current installation " + parseInstallation);
        boolean isNeedUpdate = false;

        if (userId != null && parseInstallation != null) {
            String installedUserId = parseInstallation.getString("userId");
            // A missing stored userId reads as null, which also counts as a change.
            if (!userId.equals(installedUserId)) {
                isNeedUpdate = true;
            }
        }

        // Parse's getInt returns 0 for an absent key, so a fresh installation differs from any
        // nonzero client code.
        int versionCode = parseInstallation.getInt("versionCode");

        try {
            PackageManager manager = getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getApplication().getPackageName(), 0);
            int clientVersionCode = info.versionCode;
            // Only the last four digits are compared and stored. Example: versionCode 1020305
            // becomes 305.
            clientVersionCode = clientVersionCode % 10000;
            if (clientVersionCode != versionCode) {
                isNeedUpdate = true;
                versionCode = clientVersionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The device model is written with every save, and userId is written only when a user is
        // signed in.
        if (isNeedUpdate) {
            Log.d(LOG_TAG, "version code " + versionCode);
            if (userId != null) {
                parseInstallation.put("userId", userId);
            }
            parseInstallation.put("versionCode", versionCode);
            parseInstallation.put("model", Build.MODEL);
            // The save is asynchronous and its outcome is only logged.
            parseInstallation.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException error) {
                    if (error == null) {
                        //success
                        Log.d(LOG_TAG, "registerPushDevice ");
                    } else {
                        //failed
                        Log.d(LOG_TAG, "registerPushDevice exception:" + error.getMessage());
                    }
                }
            });
        }
    }

    private void notifyConnection(Context applicationContext, Intent intent) {

    }

}
