/*
 * Background network job that accepts a user met at an event and records the exchange locally.
 * When the job is queued, onAdded marks the event card as updating and saves it. runJob then calls
 * the accept endpoint with the event id and a user pointer, and stores any card that comes back.
 * It marks the event card exchanged and done, saves it again and posts a bus event. A thrown error
 * is never retried, and the error and cancel hooks do nothing.
 */
package com.pelnetro.zappointplus.model.job;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.EventCardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AcceptEventUserJob extends ZapJob {
    private static final String LOG_TAG = AcceptEventUserJob.class.getSimpleName();
    @Inject
    EventCardModel eventCardModel;
    @Inject
    CardModel cardModel;

    ZpEventCard eventCard;

    public AcceptEventUserJob(ZpEventCard eventCard) {
        // Priority 2, runs only while a network is available, and shares the "event" group, so
        // these jobs run one at a time in queue order.
        super(new Params(2).requireNetwork().groupBy("event"));
        this.eventCard = eventCard;
    }

    @Override
    public void onAdded() {
        eventCard.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        eventCardModel.saveObject(eventCard);
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("eventId", eventCard.getEventId());
        params.put("fromUser", Pointer.newUserPointer(eventCard.getUserPtr()));
        ZpCard newCard = getAPIService().acceptEventUser(params).result;
        // The server may return no card; the event card is still marked exchanged and done in that
        // case.
        if (newCard != null) {
            Log.d(LOG_TAG, "getcard to save " + newCard.getId());
            cardModel.saveObject(newCard);
        }
        eventCard.setStatus("Exchanged");
        eventCard.setSyncState(ZpObject.SYNC_STATE_DONE);
        eventCardModel.saveObject(eventCard);
        // Posted only after both saves, so a listener that reads the store sees the updated
        // status.
        EventBus.getDefault().post(new Event<ZpEventCard>(EventConstants.EVENT_REQUEST_SENT, eventCard));
    }

    @Override
    protected void onJobError(int errorCode, String message, Exception e) {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable e) {
        return false;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
