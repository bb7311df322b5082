/*
 * Renames a category: when queued it marks the category as updating, saves it locally and posts an
 * update event, and when run it sends the new label to the server and marks it done on success.
 */
package com.pelnetro.zappointplus.model.job;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.Result;
import com.pelnetro.zappointplus.model.db.CategoryModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class UpdateCategoryJob extends ZapJob {
    private static final String LOG_TAG = UpdateCategoryJob.class.getSimpleName();

    ZpCategory mCategory;

    @Inject
    CategoryModel categoryModel;

    public UpdateCategoryJob(ZpCategory category) {
        super(new Params(2).requireNetwork().groupBy("category"));
        mCategory = category;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Done on add rather than in runJob, so the local change and its event happen even while
        // the job waits for network.
        mCategory.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        categoryModel.saveObject(mCategory);
        EventBus.getDefault().post(new Event("EVENT_CATEGORY_UPDATE", mCategory));
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, String> params = new HashMap<>();
        params.put("label", mCategory.getLabel());
        Log.d(LOG_TAG, "update label");
        // trigger update online
        Result result = getAPIService().updateCategory(mCategory.getId(), params);
        // A missing updatedAt counts as failure: the category keeps its updating state and is not
        // saved again.
        if (result.getUpdatedAt() != null) {
            mCategory.setSyncState(ZpObject.SYNC_STATE_DONE);
            mCategory.setUpdatedAt(result.getUpdatedAt());
            categoryModel.saveObject(mCategory);
        } else {
            Log.d(LOG_TAG, "fail");
        }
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
