/*
 * Downloads pending event invites, turns each EventUser into a ZpEventCard flagged as new, stores
 * them through EventCardModel and posts "EVENT_NEW_EXCHANGE_LIST". Any exception from the download
 * or the insert is caught and logged inside runJob, so the queue sees the job finish normally and
 * no event is posted when it fails.
 */
package com.pelnetro.zappointplus.model.job;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.dao.EventUser;
import com.pelnetro.zappointplus.model.db.EventCardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GetEventInvitesJob extends ZapJob {
    private final static String LOG_TAG = "GetEventInvitesJob";
    @Inject
    EventCardModel eventCardModel;

    public GetEventInvitesJob() {
        // Needs network; jobs in the "event" group run one after another.
        super(new Params(2).groupBy("event").requireNetwork());
    }

    @Override
    protected void runJob() throws Throwable {
        try {
            Log.d(LOG_TAG, "runJob");
            List<EventUser> eventUsers = getAPIService().getEventInvites().result;
            Log.d(LOG_TAG, "get result size " + eventUsers.size());

            List<ZpEventCard> eventCards = new ArrayList<>();
            for (EventUser eventUser : eventUsers) {
                ZpEventCard eventCard = eventUser.toEventCard();
                eventCard.setId(eventCard.getId());
                // Every card is flagged as a new update when it is stored.
                eventCard.setNewUpdate(true);
                eventCards.add(eventCard);
            }
            // An empty response still reaches insertList with an empty list, and the event below
            // is still posted.
            eventCardModel.insertList(eventCards);
            Log.d(LOG_TAG, "eventCardSize " + eventCards.size());

            EventBus.getDefault().post(new Event<>("EVENT_NEW_EXCHANGE_LIST"));
        } catch (Exception e) {
            Log.e(LOG_TAG, "error", e);
        }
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
