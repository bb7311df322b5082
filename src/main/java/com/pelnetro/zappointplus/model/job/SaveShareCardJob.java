/*
 * Redeems a share token with the server, which returns a card. The card is saved in the local card
 * model and then announced with an EVENT_CARD_UPDATE event that carries it as the entity.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SaveShareCardJob extends ZapJob {

    String mToken;

    @Inject
    CardModel cardModel;

    public SaveShareCardJob(String token) {
        // The job is run one at a time with other "card" group jobs and waits until the network is
        // available.
        super(new Params(2).groupBy("card").requireNetwork());
        mToken = token;
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, String> params = new HashMap<>();
        params.put("token", mToken);
        ZpCard card = getAPIService().saveShareCard(params).result;
        // Saving before posting lets subscribers that reload from the model see the new card.
        cardModel.saveObject(card);
        Event event = new Event("EVENT_CARD_UPDATE");
        event.entity = card;
        EventBus.getDefault().post(event);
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
