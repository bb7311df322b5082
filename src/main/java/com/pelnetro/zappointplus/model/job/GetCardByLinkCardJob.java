/*
 * Looks up on the server the card whose linkCard points to a given card id. The result is stored
 * through insertCardsWithLink using the current image pool map, and EVENT_GET_LINK_CARD is posted
 * with that card. Error code 141 is reported as EVENT_NOT_FOUND, and nothing is retried.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class GetCardByLinkCardJob extends ZapJob{
    @Inject
    CardModel cardModel;

    // linked card
    String linkCardId;

    public GetCardByLinkCardJob(String cardId) {
        // Priority 3 in group "event", so these lookups run one at a time and only with network
        // access.
        super(new Params(3).groupBy("event").requireNetwork());

        linkCardId = cardId;
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, Object> params = new HashMap<>();
        // The server query takes a card pointer built from the id, not the raw id string.
        params.put("linkCard", Pointer.newCardPointer(linkCardId));
        ZpCard result = getAPIService().getCardByLinkCard(params).result;

        List<ZpCard> cards = new ArrayList<>();
        cards.add(result);
        // The single card is wrapped in a list because insertCardsWithLink accepts a list.
        cardModel.insertCardsWithLink(cards, getImagePoolMap());

        EventBus.getDefault().post(new Event<>("EVENT_GET_LINK_CARD", result));
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }

    @Override
    protected void onJobError(int code, String message, Exception e) {
        // object not found
        if (code == 141) {
            EventBus.getDefault().post(new ErrorEvent("EVENT_NOT_FOUND"));
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
