/*
 * Downloads push-center entries, flattens each wrapper into a ZpPushCenter and replaces the local
 * push-center table with them. It copies read flags from stored entries, saves sender and scanned
 * cards that are not yet stored, and writes the count of entries newer than the newest stored one
 * to a shared preference. The stored list is read for that count before the table is wiped, so
 * those steps must keep their order.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.data.PushCenter;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.PushCenterModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class GetPushCenterJob extends ZapJob {
    private static final String LOG_TAG = GetPushCenterJob.class.getSimpleName();

    @Inject Context mContext;
    @Inject PushCenterModel pushCenterModel;
    @Inject CardModel cardModel;

    public GetPushCenterJob() {
        // Priority 2; jobs in the "notification" group run one at a time, and requireNetwork holds
        // the job until a connection exists.
        super(new Params(2)
                .groupBy("notification").requireNetwork());
    }

    @Override
    protected void runJob() throws Throwable {
        // The fetch is outside the try block, so its failures reach ZapJob, while exceptions in
        // the later steps are only logged and the job ends without posting its event.
        DataCollection collection = getAPIService().getPushCenters();
        List<ZpPushCenter> pushCenterList = new ArrayList<>();
        try {
            List<ZpCard> cardList = new ArrayList<>();
            Log.d(LOG_TAG, "size "+collection.results.size());
            List<ZpPushCenter> readList = pushCenterModel.getIsReadPushCenter();
            Log.d(LOG_TAG, "read size "+readList.size());
            Set<String> readIdSet = new HashSet<>();
            for (ZpPushCenter center : readList) {
                readIdSet.add(center.getId());
            }
            for (Object object : collection.results) {
                PushCenter wrap = (PushCenter) object;
                ZpPushCenter pushCenter = wrap.getData();
                pushCenter.setUser(wrap.getUser());
                ZpEvent event = pushCenter.getEvent();
                // The full name is only a fallback; a sender card with a non-null full name
                // overrides it further down.
                if(pushCenter.getFromName() == null) {
                    pushCenter.setFromName(pushCenter.getFullName());
                }
                if(event != null) {
                    pushCenter.setEvent(event);
                    Log.d(LOG_TAG, "event name"+event.getTitle());
                    pushCenter.setEventName(event.getTitle());
                }
                pushCenter.setType(wrap.getType());
                // The data object's own id is kept in dataObjectId before id is overwritten with
                // the wrapper's object id, which is the id checked against readIdSet below.
                pushCenter.setDataObjectId(pushCenter.getId());
                pushCenter.setId(wrap.getObjectId());
                pushCenter.setCreatedAt(wrap.getCreatedAt());

                if(readIdSet.contains(pushCenter.getId())) {
                    pushCenter.setIsRead(true);
                }
                else {
                    pushCenter.setIsRead(false);
                }
                pushCenterList.add(pushCenter);

                ZpCard fromCard = pushCenter.getFromCard();
                // The sender card falls back to the entry's card; it and any scanned card go into
                // cardList, which can hold the same card more than once.
                if(fromCard == null) {
                    fromCard = pushCenter.getCard();
                }
                if(fromCard != null) {
                    cardList.add(fromCard);
                    if(fromCard.getFullName() != null) {
                        pushCenter.setFromName(fromCard.getFullName());
                    }
                }
                ZpCard scannedCard = pushCenter.getScannedCard();
                if(scannedCard != null) {
                    cardList.add(scannedCard);
                }
            }

            // if a card has pointer, request again
            cardList = getNewCardList(cardModel, cardList);
            // cardList now holds only cards that are not yet stored and are not pointers.
            Map<String, ImagePool> map = getImagePoolMap();
            cardModel.insertListAndPreserveLocalData(map, cardList);

            // Set unread num
            List<ZpPushCenter> oldList = pushCenterModel.getPushCenterList(cardModel);
            // Entry 0 of the stored list is taken as the newest, and the loop stops at the first
            // downloaded entry that is not newer, so both lists are assumed newest first. Example:
            // stored newest at 10:00 and downloaded entries at 10:30, 10:15, 9:50, 10:40 give
            // newCount 2; the 10:40 entry is never reached.
            if(oldList != null && oldList.size() > 0) {
                ZpPushCenter latestCenter = oldList.get(0);
                Log.d(LOG_TAG, "latestCenter "+latestCenter.getDataObjectId());

                int newCount = 0;
                for(int i=0; i<pushCenterList.size(); i++) {
                    ZpPushCenter center = pushCenterList.get(i);
                    if(center.getCreatedAt().after(latestCenter.getCreatedAt())) {
                        newCount++;
                    }
                    else {
                        break;
                    }
                }
                Log.d(LOG_TAG, "newCount "+newCount);
                // A zero count writes nothing, and neither does an empty stored table, so the
                // preference keeps its old value.
                if(newCount > 0) {
                    SharedPreferences prefs = mContext.getSharedPreferences("PREFS_CONFIG", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("EXTRA_UNREAD_NUM", newCount);
                    editor.apply();
                }
            }

            // refresh pushcenter
            pushCenterModel.deleteAll();
            // Replacing rather than merging drops stored entries absent from this download; the
            // read flags set above carry read state across.
            pushCenterModel.insertListRaw(pushCenterList);

            Event event = new Event<>("EVENT_GET_NOTIFICATIONS");
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            Log.e(LOG_TAG, "error", e);
        }
    }

    /**
     * Remove existing cards and return new cards
     */
    private List<ZpCard> getNewCardList(CardModel cardModel, List<ZpCard> cardList) {
        // Filters cardList in place and returns it: cards whose id is already stored are dropped,
        // and so are pointer cards, which instead trigger one full card download.
        List<String> cardIdList = new ArrayList();
        for (ZpCard card : cardList) {
            cardIdList.add(card.getId());
        }

        // Remove exist cards
        List<ZpCard> existedCards = cardModel.getCardOfIds(cardIdList);
        Set<String> existedIds = new HashSet<>();
        for (ZpCard card : existedCards) {
            existedIds.add(card.getId());
        }
        boolean hasPointer = false;
        Iterator<ZpCard> iterator = cardList.iterator();
        while (iterator.hasNext()) {
            ZpCard card = iterator.next();
            if(existedIds.contains(card.getId())) {
                iterator.remove();
            }
            else if(card.isPointer()) {
                Log.d(LOG_TAG, "hasPointer "+card.getId());
                hasPointer = true;
                iterator.remove();
            }
        }

        // if a card has pointer, request again
        if(hasPointer) {
            // The full download runs at most once per call, however many pointers were seen.
            getCardsFromServer();
        }

        return cardList;
    }

    private void getCardsFromServer() {
        Map<String, String> map = new HashMap<>();
        DataCollection collection = getAPIService().getCards(map);

        // The response may carry the cards in either result or results; results is used when
        // result is null or empty.
        List<ZpCard> cardList = collection.result;
        if(cardList == null || cardList.size() == 0) {
            cardList = collection.results;
        }
        Map<String, ImagePool> imagePoolMap = getImagePoolMap();
        cardModel.insertCardsWithLink(cardList, imagePoolMap);

        long since = System.currentTimeMillis();
        cardModel.removeDeletedCards(since, imagePoolModel, imagePoolMap, cardList);

        // Posted only when pointer cards were seen, ahead of the notifications event that runJob
        // posts.
        Event event = new Event<>("EVENT_GET_CARDS");
        EventBus.getDefault().post(event);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Returning false tells the job queue not to run this job again after a throwable.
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
