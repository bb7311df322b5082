/*
 * Replaces the local notification store with the server's notifications for the current Parse
 * user, then posts EVENT_GET_NOTIFICATIONS so listeners reload.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ParseQueryBuilder;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.NotifyModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import javax.inject.Inject;

public class GetNotificationJob extends ZapJob {

    @Inject
    NotifyModel notifyModel;

    public GetNotificationJob() {
        super(new Params(2).groupBy("notification").requireNetwork());
    }

    @Override
    protected void runJob() throws Throwable {

        // Needs a logged-in Parse user, whose object id forms the user pointer the query filters
        // on.
        String userId = ParseUser.getCurrentUser().getObjectId();
        ParseQueryBuilder queryBuilder = ParseQueryBuilder.query()
                .whereEqual("user", Pointer.newUserPointer(userId));
        DataCollection result = getAPIService().getNotifications(queryBuilder.build());
        // Clearing happens only after the fetch returns, so a failed request keeps the old
        // notifications; afterwards the store holds the fetched set.
        notifyModel.deleteAll();
        notifyModel.insertListRaw(result.results);
        EventBus.getDefault().post(new Event("EVENT_GET_NOTIFICATIONS"));
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A run that throws is not retried.
        return false;
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
