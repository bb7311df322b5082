/*
 * Keeps the stored cloud config current and drives the upgrade check. onAdded runs when the job is
 * queued: it opens "PREFS_CONFIG" into mPrefs, computes the installed version and may set
 * needForceUpgrade from the server version saved by an earlier sync. runJob reads mPrefs and
 * apkVersinCode from that step, so onAdded must have run on the same instance first.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelnetro.zappointplus.model.data.CloudConfigResult;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Fetches the cloud config at most once a day and stores it in "PREFS_CONFIG". It also posts
 * upgrade and join-event notices; the upgrade notice stays (sticky) for a screen that starts later.
 */
public class GetConfigJob extends ZapJob {
    private final static String LOG_TAG = "GetConfigJob";

    @Inject
    Context mContext;
    SharedPreferences mPrefs;
    /**
     * When true, runJob syncs even if the last sync is less than a day old.
     */
    boolean force;
    /**
     * Set by onAdded or by a sync; while it is true, runJob returns before any network call.
     */
    boolean needForceUpgrade;
    /**
     * The installed app's versionCode modulo 10000, compared with the server code reduced the same
     * way.
     */
    int apkVersinCode;

    public GetConfigJob(boolean force) {
        super(new Params(2).requireNetwork());
        this.force = force;
    }

    @Override
    protected void runJob() throws Throwable {

        if(needForceUpgrade) return;
        // 86400000 ms is 24 hours; with no stored time the default 0 makes the first run always
        // sync.
        long lastSyncTime = mPrefs.getLong("EXTRA_LAST_SYNC_TIME", 0);
        Log.d(LOG_TAG, "lastSyncTime " + lastSyncTime);
        // Sync at most once a day unless forced
        if(System.currentTimeMillis() - lastSyncTime > 86400000 || force) {
            CloudConfigResult.ConfigParams config = getAPIService().getConfig().params;

            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("EXTRA_VERSION_CODE", config.versionCode);
            editor.putLong("EXTRA_LAST_SYNC_TIME", System.currentTimeMillis());
            editor.putString("EXTRA_MITAVIK_APPLICATION_ID", config.mitavikOcrApplicationId);
            editor.putString("EXTRA_MITAVIK_PASSWORD", config.mitavikOcrPassword);
            editor.putString("EXTRA_GOOGLE_VISION_APPLICATION_ID", config.CLOUD_VISION_API_KEY);
            // Read before the editor writes the new flag, so it holds the value saved by the
            // previous sync.
            boolean shown = mPrefs.getBoolean("EXTRA_SHOW_EVENT", false);
            editor.putBoolean("EXTRA_SHOW_EVENT", config.enableJoinEvent == Boolean.TRUE);
            editor.apply();

            Log.d(LOG_TAG, "version Code " + config.versionCode + " apkVersion " + apkVersinCode);

            // Only the last four decimal digits are compared: a server code of 2010057 gives 57,
            // which is above an installed 53 and raises the upgrade notice.
            if(config.versionCode % 10000 > apkVersinCode) {
                needForceUpgrade = true;
                EventBus.getDefault().postSticky(new Event("EXTRA_NEED_UPGRADE"));
            } else {
                needForceUpgrade = false;
            }

            // The join-event notice fires only when the flag was off or unset at the last sync and
            // is on now, so later syncs with it still on stay silent.
            if(config.enableJoinEvent == Boolean.TRUE && !shown) {
                EventBus.getDefault().post(new Event("EVENT_SHOW_EVENT"));
            }
        }
    }

    @Override
    public void onAdded() {
        Log.d(LOG_TAG, "onAdded get config");
        super.onAdded();
        mPrefs = mContext.getSharedPreferences("PREFS_CONFIG", Context.MODE_PRIVATE);
        int versionCode = mPrefs.getInt("EXTRA_VERSION_CODE", 0) % 10000;

        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            apkVersinCode = pi.versionCode % 10000;
            // A newer version saved by an earlier sync raises the upgrade notice here, before any
            // network access.
            if(versionCode > apkVersinCode) {
                needForceUpgrade = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG, "error package info not found", e);
        }

        if(needForceUpgrade) {
            Log.d(LOG_TAG, "post force upgrade");
            EventBus.getDefault().postSticky(new Event("EXTRA_NEED_UPGRADE"));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onJobError(int code, String message, Exception e) {
    }

    @Override
    protected void onNetworkError(IOException e) {
    }
}
