package com.pelnetro.zappointplus.model.job;

import android.content.Intent;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Saves a card locally with sync state 1, announces it and starts the sync of local changes. It
 * does not require network, so it also runs offline.
 */
public class UpdateCardLocalJob extends ZapJob {
    private static final String LOG_TAG = "UpdateCardLocalJob";

    ZpCard mCard;
    String categoryId;

    @Inject
    CardModel cardModel;

    public UpdateCardLocalJob(ZpCard card, String _categoryId) {
        // The "category" group is shared with UpdateCategoryJob, so these local and remote updates
        // run in queue order.
        super(new Params(2).groupBy("category"));
        mCard = card;
        categoryId = _categoryId;
    }

    @Override
    protected void runJob() throws Throwable {
        mCard.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        cardModel.saveObject(mCard);
        // Subscribers get the saved card in the event.
        EventBus.getDefault().post(new Event("EVENT_LOCAL_CARD_UPDATE", mCard));
        // SyncService's sync of local changes sends it to the server
        mContext.startService(new Intent("ACTION_SYNC_ALL")
                .setClassName(mContext.getPackageName(), "com.pelnetro.zappointplus.service.SyncService"));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
