/*
 * Closes an event on the server after first updating the local copy. When the job is queued,
 * onAdded marks the event inactive and in the updating sync state and saves it, so the local store
 * shows the close before any network call. runJob then asks the API to close the event by id,
 * saves the event the server returns in the done state, and posts EVENT_CLOSE_SUCCESS.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class CloseEventJob extends ZapJob {

    ZpEvent mEvent;

    @Inject
    EventModel eventModel;

    public CloseEventJob(ZpEvent event) {
        // Grouped under "event", so it runs one at a time with other jobs in that group, and it
        // waits for a network connection.
        super(new Params(2).groupBy("event").requireNetwork());
        mEvent = event;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        mEvent.setIsActive(false);
        mEvent.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        eventModel.saveObject(mEvent);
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
        params.put("eventId", mEvent.getId());
        ZpEvent cloudEvent = getAPIService().closeEvent(params).getResult();
        cloudEvent.setSyncState(ZpObject.SYNC_STATE_DONE);
        eventModel.saveObject(cloudEvent);
        EventBus.getDefault().post(new Event("EVENT_CLOSE_SUCCESS"));
    }
}
