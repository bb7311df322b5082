/*
 * Queries and stores ZpEventCard rows. It can return the cards of one event that are not flagged
 * as new updates, a single card by card and event id, the rows marked as updating, and the rows
 * flagged as new updates. insertList keeps the read flag of cards already read on the device
 * before handing the list to the base insert, and it uses toMap to index those read cards by id.
 */
package com.pelnetro.zappointplus.model.db;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpEventCardDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class EventCardModel extends BaseModel<ZpEventCard> {
    private static final String LOG_TAG = "EventCardModel";

    @Inject
    public EventCardModel(DaoSession daoSession) {
        super(daoSession.getZpEventCardDao());
    }

    public List<ZpEventCard> getEventCardsOfEvent(String eventId, CardModel cardModel) {
        // The where and whereOr conditions are joined with AND, so a row must belong to the event
        // and have NewUpdate either null or not true.
        List<ZpEventCard> eventCardList = getDao().queryBuilder()
                .where(ZpEventCardDao.Properties.EventId.eq(eventId))
                .whereOr(ZpEventCardDao.Properties.NewUpdate.isNull(),
                        ZpEventCardDao.Properties.NewUpdate.notEq(true))
                .orderAsc(ZpEventCardDao.Properties.FullName)
                .list();
        List<String> cardIds = new ArrayList<>();
        for (ZpEventCard item : eventCardList) {
            if (item.getStatus().equals("Edit")
                    || item.getStatus().equals("Exchanged")) {
                cardIds.add(item.getCardId());
            }
        }
        Map<String, ZpCard> cardMap = new HashMap<>();
        if (!cardIds.isEmpty()) {
            List<ZpCard> cards = cardModel.getCardOfIds(cardIds);
            for (ZpCard item : cards) {
                cardMap.put(item.getId(), item);
            }
        }
        return eventCardList;
    }

    public ZpEventCard getEventCardOfCardId(String eventId, String cardId) {
        // unique returns null when no row matches the card and event pair, and throws if more than
        // one row does.
        return (ZpEventCard) getDao().queryBuilder()
                .where(ZpEventCardDao.Properties.CardId.eq(cardId),
                        ZpEventCardDao.Properties.EventId.eq(eventId)).build().unique();
    }

    public List<ZpEventCard> getEventCardsNeedUpdate() {
        return getDao().queryBuilder()
                .where(ZpEventCardDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_UPDATING)).build().list();
    }

    public Map<String, ZpEventCard> toMap(List<ZpEventCard> cardList) {
        Map<String, ZpEventCard> map = new HashMap<>();
        for (ZpEventCard eventCard : cardList) {
            map.put(eventCard.getId(), eventCard);
        }
        return map;
    }

    public List<ZpEventCard> getEventCardsNotifications() {
        // These are exactly the rows with NewUpdate true, the ones getEventCardsOfEvent leaves
        // out.
        return getDao().queryBuilder()
                .where(ZpEventCardDao.Properties.NewUpdate.eq(true)).build().list();
    }

    public void insertList(List<ZpEventCard> list) {
        // Keep the read flag of cards that were already read locally
        List<ZpEventCard> readCardList = getDao().queryBuilder()
                .where(ZpEventCardDao.Properties.Readed.eq(true)).build().list();
        Log.d(LOG_TAG, "read card size " + readCardList.size());
        // For example, if card A is stored with Readed true and arrives with Readed false, it is
        // set back to true before insertListRaw. Incoming cards that are not stored as read keep
        // their own value.
        Map<String, ZpEventCard> readMap = toMap(readCardList);
        for (ZpEventCard item : list) {
            if (readMap.containsKey(item.getId())) {
                item.setReaded(true);
            }
        }
        super.insertListRaw(list);
    }
}
