/*
 * Sends the server a request asking the user on an event card to join that event, and tracks the
 * request on the local card. The card is marked as updating and saved when the job is queued.
 * After the server call returns, an EVENT_REQUEST_SENT event is posted and the card is saved again
 * with status "Pending".
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.EventCardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class RequestEventUserJob extends ZapJob {

    @Inject
    EventCardModel eventCardModel;

    ZpEventCard eventCard;
    public RequestEventUserJob(ZpEventCard eventCard) {
        // Priority 2. The job runs only with network and is run one at a time with other jobs in
        // the "event" group.
        super(new Params(2).requireNetwork().groupBy("event"));
        this.eventCard = eventCard;
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("eventId", eventCard.getEventId());
        params.put("toUser", Pointer.newUserPointer(eventCard.getUserPtr()));
        // If this call throws, nothing below runs: no event is posted, and the card keeps the
        // updating state saved in onAdded.
        getAPIService().requestEventUser(params);
        EventBus.getDefault().post(new Event("EVENT_REQUEST_SENT", eventCard));
        eventCard.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        eventCard.setStatus("Pending");
        eventCardModel.saveObject(eventCard);
    }

    @Override
    public void onAdded() {
        eventCard.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        eventCardModel.saveObject(eventCard);
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
