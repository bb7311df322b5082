/*
 * Creates or updates an event on the server and stores the result locally. onAdded sets the
 * current Parse user as owner when the job is queued. runJob sends the title and description,
 * using createEvent for a local event and updateEvent with its id otherwise. It then marks the
 * event synced and attending, saves it through EventModel and posts EVENT_CREATE_SUCCESS. Failures
 * are not retried.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.data.Result;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class CreateEventJob extends ZapJob {
    @Inject
    EventModel eventModel;
    ZpEvent mEvent;
    public CreateEventJob(ZpEvent event){
        // Priority 2, in group "event", and runs only while the network is available.
        super(new Params(2).groupBy("event").requireNetwork());
        mEvent = event;
    }
    @Override
    public void onAdded() {
        super.onAdded();
        String userId = ParseUser.getCurrentUser().getObjectId();
        mEvent.setOwner(Pointer.newUserPointer(userId));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int status, String message, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, String> payload = new HashMap<>();
        payload.put("title", mEvent.getTitle());
        payload.put("description", mEvent.getDescription());
        if(mEvent.isLocal()){
            // mEvent is replaced by the event the server returns, so the owner set in onAdded
            // survives only if that event carries it.
            mEvent = getAPIService().createEvent(payload).getResult();
        } else {
            payload.put("eventId", mEvent.getId());
            Result updateResult = getAPIService().updateEvent(payload);
            if(updateResult.getCreatedAt() != null){
                mEvent.setCreatedAt(updateResult.getCreatedAt());
            }
            if(updateResult.getUpdatedAt() != null){
                mEvent.setUpdatedAt(updateResult.getUpdatedAt());
            }
        }
        mEvent.setSyncState(ZpObject.SYNC_STATE_DONE);
        // Attending is set to 1 on both the create and the update path.
        mEvent.setAttending(1);
        eventModel.saveObject(mEvent);
        EventBus.getDefault().post(new Event("EVENT_CREATE_SUCCESS", mEvent));
    }
}
