/*
 * Fetches the user's own events, marks every one as attending with the value 1, stores them
 * through EventModel and posts "EVENT_EVENT_UPDATED". Network is required and no group is set; a
 * failure is not retried, since shouldReRunOnThrowable returns false.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class GetEventJob extends ZapJob {

    @Inject
    EventModel eventModel;

    public GetEventJob() {
        super(new Params(2).requireNetwork());
    }

    @Override
    protected void runJob() throws Throwable {
        List<ZpEvent> eventList = getAPIService().getMyEvents().result;
        for(ZpEvent event:eventList) {
            event.setAttending(1);
        }

        // No earlier rows are cleared before this insert.
        eventModel.insertListRaw(eventList);
        EventBus.getDefault().post(new Event<>("EVENT_EVENT_UPDATED"));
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
