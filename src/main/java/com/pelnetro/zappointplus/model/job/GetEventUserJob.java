/*
 * Fetches the users of one event from the API, turns each into an event card, and stores the cards
 * through the injected EventCardModel. It then posts an EVENT_EVEN_USER_UPDATED event carrying the
 * event id, so listeners reload only after the store is written.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.dao.EventUser;
import com.pelnetro.zappointplus.model.data.EventParams;
import com.pelnetro.zappointplus.model.db.EventCardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GetEventUserJob extends ZapJob {

    String mEventId;

    @Inject
    EventCardModel eventCardModel;

    public GetEventUserJob(String eventId) {
        // Priority 2 in the "event" group, so these jobs run one at a time, and only while a
        // network is available.
        super(new Params(2).groupBy("event").requireNetwork());
        this.mEventId = eventId;
    }

    @Override
    protected void runJob() throws Throwable {

        EventParams params = new EventParams();
        params.eventId = mEventId;
        List<EventUser> result = getAPIService().getEventUsers(params).result;
        List<ZpEventCard> datas = new ArrayList<>();
        for (EventUser user : result) {
            datas.add(user.toEventCard());
        }
        // An empty user list still reaches this insert, and the event below is posted anyway.
        eventCardModel.insertListRaw(datas);
        Event event = new Event("EVENT_EVEN_USER_UPDATED");
        event.entity = mEventId;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }


}
