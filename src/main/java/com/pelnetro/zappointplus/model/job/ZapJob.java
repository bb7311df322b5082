/*
 * Base for the app's network jobs: onRun first makes sure a logged-in Parse user has a revocable
 * session, then calls the subclass's runJob and turns Retrofit and I/O failures into ErrorEvents
 * and onJobError or onNetworkError callbacks. Subclasses get the API service, Context and image
 * pool model through injection and share uploadPhoto and getImagePoolMap, which keep the local
 * image pool in step with files sent to the server.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.NetworkUtils;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.ErrorConstants;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.FileResult;
import com.pelnetro.zappointplus.model.db.ImagePoolModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.parse.ParseUser;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public abstract class ZapJob extends Job
        implements Constants, ErrorConstants, EventConstants {
    private static final String LOG_TAG = "ZapJob";
    protected static final String FAKE_CARD_POSTFIX = "_fake_card.png";

    /**
     * Static, so all jobs share one lock and only one at a time can check or upgrade the session.
     */
    static final Object mutex = new Object();

    @Inject
    Lazy<ZapAPIClient.ZapApiService> mAPIServiceLazy;
    @Inject
    Context mContext;
    @Inject
    ImagePoolModel imagePoolModel;

    /**
     * Stays -1 until setJobId is called; it is sent in the ErrorEvents posted by onRun.
     */
    long jobId = -1;

    protected ZapJob(Params params) {
        super(params);
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public ZapAPIClient.ZapApiService getAPIService() {
        return mAPIServiceLazy.get();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        Log.d(LOG_TAG, "onRun");
        synchronized (mutex) {
            // Only an authenticated user is upgraded; with no current user, or one not
            // authenticated, the job runs with the session as it is.
            if (ParseUser.getCurrentUser() != null) {
                // make sure the current session is r:xxxx
                if (ParseUser.getCurrentUser().isAuthenticated() &&
                        !ParseUser.getCurrentUser().getSessionToken().startsWith("r:")) {
                    ParseUser.become(getAPIService().upgradeToRevocableSession().sessionToken);
                }
            }
        }
        // Throwables other than RetrofitError and IOException leave onRun uncaught.
        try {
            runJob();
            Log.d(LOG_TAG, "runJob");
        } catch (RetrofitError error) {
            Log.d(LOG_TAG, "RetrofitError", error);
            com.pelnetro.zappointplus.model.data.Error errorResult = failure(error);
            // When failure yields no Error object, only an unknown server error is posted and
            // onJobError is not called.
            if (errorResult != null) {
                onJobError(errorResult.getCode(), errorResult.getError(), error);

                // 209: invalid session token
                if (errorResult.getCode() == 209) {
                    EventBus.getDefault().post(new ErrorEvent("EVENT_INVALID_SESSION", getJobId()));
                }
            } else {
                EventBus.getDefault().post(new ErrorEvent("EVENT_UNKNOWN_SERVER_ERROR", getJobId()));
            }
        } catch (IOException e) {
            // An I/O failure while offline only posts the no-network event; onNetworkError is
            // called just when the network is up.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                Log.d(LOG_TAG, "post event no network");
                EventBus.getDefault().post(new ErrorEvent("Event_NO_NETWORK", jobId));
            } else {
                Log.d(LOG_TAG, "IOException");
                EventBus.getDefault().post(new ErrorEvent("EVENT_UNKNOWN_SERVER_ERROR", getJobId()));
                onNetworkError(e);
            }
        }
    }

    protected abstract void onJobError(int code, String message, Exception e);

    protected abstract void onNetworkError(IOException e);

    public com.pelnetro.zappointplus.model.data.Error failure(RetrofitError error) {
        return (com.pelnetro.zappointplus.model.data.Error) error.getBodyAs(com.pelnetro.zappointplus.model.data.Error.class);
    }

    protected abstract void runJob() throws Throwable;

    /**
     * Sends the local file as image/jpeg, reusing the given name when there is one, stores the
     * returned url and name on the pointer and records name, local file and source file in the
     * image pool.
     */
    public void uploadPhoto(FilePointer fp) {
        Uri uri = Uri.parse(fp.localUri);
        File f = new File(uri.getPath());
        TypedFile typedFile = new TypedFile("image/jpeg", f);

        String cardName = fp.name;
        FileResult fileResult;
        if (!TextUtils.isEmpty(cardName)) {
            fileResult = getAPIService().createPhoto(cardName, typedFile);
        } else {
            fileResult = getAPIService().createPhoto(typedFile);
        }
        fp.url = fileResult.url;
        fp.name = fileResult.name;
        // save to local db
        ImagePool imagePool = new ImagePool();
        imagePool.setName(fp.name);
        imagePool.setFile(fp.localUri);
        imagePool.setOriFile(fp.localSourceUri);
        imagePoolModel.saveObject(imagePool);
    }

    public Map<String, ImagePool> getImagePoolMap() {
        List<ImagePool> imagePools = imagePoolModel.getImagePools();
        Map<String, ImagePool> imagePoolHashMap = new HashMap<>();
        // Keyed by image name; a duplicate name keeps the last pool entry, and an empty pool gives
        // an empty map.
        for (ImagePool ip : imagePools) {
            imagePoolHashMap.put(ip.getName(), ip);
        }
        return imagePoolHashMap;
    }
}
