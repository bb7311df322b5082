/*
 * Network job that accepts a card invite, taking its input either from a push-center entry or from
 * ready-made invite parameters. onAdded flags a stored push entry for deletion and marks it
 * handled before the request runs. runJob builds or reuses the parameters and calls the accept
 * endpoint. It saves the card and any linked card while keeping local data, then updates the push
 * entry. Next it removes another local card tied to the linked card and posts a success event.
 * Server error codes become error events; nothing is retried.
 */
package com.pelnetro.zappointplus.model.job;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.data.AcceptInviteParams;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.PushCenterModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AcceptInviteJob extends ZapJob {

    private static final String LOG_TAG = AcceptInviteJob.class.getSimpleName();
    ZpPushCenter mCenter;

    @Inject
    CardModel cardModel;
    @Inject
    PushCenterModel pushCenterModel;
    AcceptInviteParams acceptInviteParams;
    boolean isExchange;

    /**
     * Each constructor sets only one of mCenter or acceptInviteParams, and runJob chooses its
     * input by checking acceptInviteParams for null.
     */
    public AcceptInviteJob(ZpPushCenter center, boolean isExchange) {
        super(new Params(2).groupBy("Invite").requireNetwork());
        this.mCenter = center;
        this.isExchange = isExchange;
    }

    public AcceptInviteJob(AcceptInviteParams params, boolean isExchange) {
        super(new Params(2).groupBy("Invite").requireNetwork());
        this.acceptInviteParams = params;
        this.isExchange = isExchange;
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception exception) {
        // Code 104 always maps to already-accepted and returns early without a job id. Code 141 is
        // split by the message text, and any other code posts nothing.
        if (errorCode == 104) {
            EventBus.getDefault().post(new ErrorEvent(EventConstants.EVENT_INVITE_ALREADY_ACCEPTED));
            return;
        }
        if (errorCode == 141) {
            ErrorEvent errorEvent;
            if ("ALREADY_ACCEPTED".equals(errorMessage)) {
                errorEvent = new ErrorEvent(EventConstants.EVENT_INVITE_ALREADY_ACCEPTED);
            } else {
                errorEvent = new ErrorEvent(EventConstants.EVENT_INVALID_INVITE);
            }
            // Attaching the job id lets a listener match this error to the job it queued.
            errorEvent.setJobId(this.getJobId());
            Log.d(LOG_TAG, "jobId " + this.getJobId());

            EventBus.getDefault().post(errorEvent);
        }

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException t) {

    }

    @Override
    protected void runJob() throws Throwable {
        AcceptInviteParams params;
        if (acceptInviteParams == null) {
            params = new AcceptInviteParams();
            params.id = mCenter.getDataObjectId();
            params.toEmail = mCenter.getToEmail();
            params.isExchange = isExchange;
            params.id = mCenter.getDataObjectId();
        } else
            params = acceptInviteParams;
        ZpCard card = getAPIService().acceptInvite(params).result;
        // The list holds the accepted card first, then its linked card only if the server returned
        // one.
        List<ZpCard> cards = new ArrayList<>();
        cards.add(card);
        Log.d(LOG_TAG,"link card "+card.getLinkCard());
        if (card.getLinkCard() != null) {
            cards.add(card.getLinkCard());
        }

        cardModel.insertListAndPreserveLocalData(getImagePoolMap(), cards);
        if (mCenter != null) {
            mCenter.setState(1);
            // Only an entry that has an id is written back to the push-center store.
            if (mCenter.getId() != null) {
                pushCenterModel.updateObject(mCenter);
            }
        }
        Event<ZpCard> event = new Event<ZpCard>(EventConstants.EVENT_ACCEPT_INVITE_SUCCESS);
        event.entity = card;
        if (card.getLinkCard() != null) {
            ZpCard existingLinkedCard = cardModel.getCardWithSourceId(card.getLinkCard().getId());
            // A local card found by the linked card's id as source id is deleted, unless it is the
            // accepted card itself.
            if (existingLinkedCard != null && !(existingLinkedCard.getId().equals(card.getId()))) {
                cardModel.deleteObject(existingLinkedCard);
            }
        }
        // Posted last, after the cards are stored and any stale linked copy is removed.
        EventBus.getDefault().post(event);
    }

    @Override
    public void onAdded() {
        super.onAdded();
        if (mCenter != null && mCenter.getId() != null) {
            mCenter.setDeleteFlag(true);
            mCenter.setState(1);
            pushCenterModel.saveObject(mCenter);
        }

    }


    @Override
    protected boolean shouldReRunOnThrowable(Throwable t) {
        return false;
    }
}
