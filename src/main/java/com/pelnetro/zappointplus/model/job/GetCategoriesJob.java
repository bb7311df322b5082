/*
 * Downloads the category list, gives unlabeled entries a letter, replaces the stored categories
 * through CategoryModel and posts "EVENT_CATEGORIES_UPDATE". The job needs network and belongs to
 * the "category" group.
 */
package com.pelnetro.zappointplus.model.job;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.db.CategoryModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class GetCategoriesJob extends ZapJob {
    private final static String LOG_TAG = "GetCategoriesJob";

    @Inject
    CategoryModel categoryModel;

    public GetCategoriesJob() {
        super(new Params(2).requireNetwork().groupBy("category").setGroupId("category"));
    }

    @Override
    protected void runJob() throws Throwable {
        List<ZpCategory> categories = getAPIService().getCategories().result;
        Log.d(LOG_TAG, "category size " + categories.size());

        // Categories without a label get a letter by position: A, B, C, ...
        for (int i = 0; i < categories.size(); i++) {
            // The letter follows the list index, not a count of unlabeled entries: labels "", "X",
            // "" become "A", "X", "C".
            if (TextUtils.isEmpty(categories.get(i).getLabel())) {
                categories.get(i).setLabel(String.valueOf((char) (i + 'A')));
            }
        }
        // An empty response leaves the stored categories as they are instead of wiping them; the
        // update event below is posted in both cases.
        if (categories.size() > 0) {
            Log.d(LOG_TAG, "deleteAll");
            // Deleting before inserting leaves the table holding only the categories from this
            // response.
            categoryModel.deleteAll();
            categoryModel.insertListRaw(categories);
        }

        EventBus.getDefault().post(new Event<>("EVENT_CATEGORIES_UPDATE"));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A thrown error ends the job without a retry.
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
