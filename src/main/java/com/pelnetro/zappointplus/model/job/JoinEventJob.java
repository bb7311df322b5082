/*
 * Sends an event code to the API to join that event, stores the returned event locally marked as
 * attending, and posts EVENT_JOIN_SUCCESS with it. An error with code 141 posts EVENT_JOIN_FAIL
 * carrying the error text instead.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Join an event by its code
 */
public class JoinEventJob extends ZapJob {
    @Inject EventModel eventModel;
    String mCode;

    public JoinEventJob(String mCode) {
        super(new Params(2)
                .groupBy("event").requireNetwork());
        this.mCode = mCode;
    }

    @Override
    protected void onJobError(int errorCode, String error, Exception e) {
        // 141: the event code could not be joined
        if(errorCode == 141) {
            Event event = new Event<>("EVENT_JOIN_FAIL", error);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, String> params = new HashMap<>();
        params.put("code", mCode);

        ZpEvent event = getAPIService().joinEvent(params).result.event;
        // Attending is set before saving, so the stored copy already shows the join.
        event.setAttending(1);
        eventModel.saveObject(event);

        Event resposeEvent = new Event<>("EVENT_JOIN_SUCCESS", event);
        EventBus.getDefault().post(resposeEvent);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false keeps the queue from retrying the join after a throwable.
        return false;
    }

    @Override
    protected void onNetworkError(IOException e) {
    }
}
