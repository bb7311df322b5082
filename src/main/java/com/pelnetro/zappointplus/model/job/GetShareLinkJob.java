/*
 * Fetches a share URL from the API, formats it with the master card's full name into a string
 * resource, and posts the message as EVENT_GET_SHARE_LINK.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;

import com.pelnetro.zappointplus.model.R;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.StringResult;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Get a share link message for the user's own card
 */
public class GetShareLinkJob extends ZapJob {
    @Inject Context mContext;
    @Inject CardModel cardModel;

    public GetShareLinkJob() {
        // Jobs in the "share" group run one at a time, and the job waits until a network
        // connection exists.
        super(new Params(2)
                .groupBy("share")
                .requireNetwork());
    }

    @Override
    protected void runJob() throws Throwable {
        StringResult result = getAPIService().getHiSMSURL();

        ZpCard card = cardModel.getMasterCard();
        // The format string takes the full name as its first argument and the URL from
        // result.result as its second.
        String message = mContext.getString(R.string.share_card_by_link_msg, card.getFullName(), result.result);

        Event event = new Event<>("EVENT_GET_SHARE_LINK", message);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Returning false keeps the queue from running the job again after a throwable.
     */
    @Override protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int retryCount, String error, Exception e) {
    }

    @Override
    protected void onNetworkError(IOException e) {
    }
}
