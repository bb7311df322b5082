/*
 * Downloads cards from the server into the local database. With no card id it pages through all of
 * the user's cards. With an id it fetches only that card. Cards are stored through
 * insertCardsWithLink. After a full fetch, removeDeletedCards gets the start time and the fetched
 * list to clean up. EVENT_GET_CARDS is posted at the end, carrying the single card or null, and
 * error 141 becomes EVENT_NOT_FOUND.
 */
package com.pelnetro.zappointplus.model.job;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class GetCardsJob extends ZapJob{
    private static final String LOG_TAG = "GetCardsJob";

    String cardId;

    @Inject
    CardModel cardModel;

    public GetCardsJob(String cardId) {
        // Shares the "card" group with DeleteCardJob, so downloads and card deletions never run at
        // the same time.
        super(new Params(3).requireNetwork()
                .groupBy("card").setGroupId("card"));

        this.cardId = cardId;
    }

    // get all cards
    public GetCardsJob() {
        super(new Params(3).requireNetwork()
                .groupBy("card").setGroupId("card"));

        // by default cardId == null
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void runJob() throws Throwable {
        // Taken before the first request and passed to removeDeletedCards together with the
        // fetched cards.
        long timestamp = System.currentTimeMillis();
        final int max = 200;
        int skip = 0;
        
        ParseUser user = ParseUser.getCurrentUser();
        // only users with a level above zero fetch beyond the first page
        boolean hasUserLevel = user.getInt("userLevel") > 0;
        List<ZpCard> cardList = new ArrayList<>();
        ZpCard linkCard = null; 

        if (TextUtils.isEmpty(cardId)) {
            DataCollection response;
            Map<String, String> params = new HashMap<>();
            
            // Pages of 200. For example, a user with level 1 and 450 cards fetches skip 0 (200
            // cards), skip 200 (200 cards) and skip 400 (50 cards), then stops because 50 is less
            // than 200. A level 0 user stops after the first page, at most 200 cards.
            do {
                Log.d(LOG_TAG, "paramSkip " + skip);
                params.put("skip", String.valueOf(skip));
                params.put("limit", String.valueOf(max));
                response = getAPIService().getCards(params);

                List<ZpCard> result = response.result;
                // The server's list may arrive in either result or results; results is used when
                // result is null or empty.
                if (result == null || result.size() == 0) {
                    result = response.results;
                }
                // An empty or missing page ends the loop through the break below.
                if (result != null) {
                    for (int i =0 ; i < result.size(); i ++) {
                        cardList.add(result.get(i));
                    }
                    skip += result.size();
                    if (hasUserLevel && result.size() >= max) {
                        continue;
                    }
                }
                break;
            } while (true);

        } else {
            Log.d(LOG_TAG, "card " + cardId);
            Map<String, String> params = new HashMap<>();
            params.put("objectId", cardId);
            // linkCard is kept so the event can carry the single fetched card.
            linkCard = getAPIService().getCardById(params).result;
            cardList = new ArrayList<>();
            cardList.add(linkCard);
        }
        
        // insert card
        Map<String, ImagePool> imagePoolMap = getImagePoolMap();
        cardModel.insertCardsWithLink(cardList, imagePoolMap);
        Log.d(LOG_TAG, "insert cards " + cardList.size());

        // delete cards
        if (TextUtils.isEmpty(cardId)) {
            cardModel.removeDeletedCards(timestamp, imagePoolModel, imagePoolMap, cardList);
        }

        Event<ZpCard> event = new Event<>("EVENT_GET_CARDS");
        // For a full fetch linkCard is still null, so the event carries no entity.
        event.entity = linkCard;
        EventBus.getDefault().post(event);
    }


    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }

    @Override
    protected void onJobError(int code, String id, Exception e) {
        Log.d(LOG_TAG, "code " + code);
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
