/*
 * Reads locally stored push-center records through the ZpPushCenter DAO and turns them into the
 * lists the app shows: exchange invites, saved-exchange notifications, event invites, the full
 * feed, read records and an unread count. Three of the queries keep only records created within
 * the last ten days, and getRange recomputes that cutoff on each call. getInvites and
 * getPushCenterList follow the same pattern. They gather sender card ids, look them all up in one
 * call through CardModel via getCardMap, and then swap each sender card for the stored one when it
 * is found.
 */
package com.pelnetro.zappointplus.model.db;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.ZpNotification;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpPushCenterDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class PushCenterModel extends BaseModel<ZpPushCenter> {

    private static final String LOG_TAG = PushCenterModel.class.getSimpleName();

    /**
     * Returns the cutoff as epoch milliseconds. The ten-day window is 864,000,000 ms, which fits
     * in int arithmetic before it is subtracted from the long clock. Example: at 1,700,000,000,000
     * ms the cutoff is 1,699,136,000,000, and only rows with CreatedAt above it pass.
     */
    private static long getRange() {
        long ms10day = 10 * 24 * 60 * 60 * 1000;
        return System.currentTimeMillis() - ms10day;
    }

    private int unreadCount;

    @Inject
    public PushCenterModel(DaoSession session) {
        // Hands the session's push-center DAO to BaseModel, and every query here reaches it
        // through getDao().
        super(session.getZpPushCenterDao());
    }

    public List<ZpInvite> getInvites(CardModel cardModel) {

        List<ZpPushCenter> invites = getDao()
                .queryBuilder()
                .where(ZpPushCenterDao.Properties.Type.eq("exchange_invite"),
                        ZpPushCenterDao.Properties.CreatedAt.gt(getRange()))
                .build()
                .list();

        // Ids are gathered first so that getCardMap resolves every sender with one batch lookup
        // instead of one per invite. Invites without a sender card add nothing here.
        List<String> cardIds = new ArrayList<>();
        for (ZpPushCenter invite : invites) {
            ZpCard fromCard = invite.getFromCard();
            if (fromCard != null) {
                cardIds.add(fromCard.getId());
            }
        }

        Map<String, ZpCard> cardMap = getCardMap(cardModel, cardIds);
        List<ZpInvite> inviteList = new ArrayList<>();
        for (ZpPushCenter invite : invites) {
            ZpInvite inviteObj = ZpInvite.fromPushCenter(invite);
            ZpCard card = inviteObj.getFromCard();
            // Invites whose sender card is absent or not found locally are still returned, with
            // the card data that fromPushCenter built.
            if (card != null) {
                ZpCard existCard = cardMap.get(card.getId());
                if (existCard != null) {
                    inviteObj.setFromCard(existCard);
                }
            }
            inviteList.add(inviteObj);
        }

        return inviteList;
    }

    @Override
    public void insertListRaw(List<ZpPushCenter> pushCenterList) {
        super.insertListRaw(pushCenterList);
        Log.d(LOG_TAG, "insert " + pushCenterList.size());
    }

    public List<ZpNotification> getNotifications() {

        // Unlike invites, notifications keep whatever card data fromPushCenter builds, because no
        // local card lookup is done.
        List<ZpPushCenter> notifications = getDao()
                .queryBuilder()
                .where(ZpPushCenterDao.Properties.Type.eq("exchange_saved"),
                        ZpPushCenterDao.Properties.CreatedAt.gt(getRange())).build().list();

        List<ZpNotification> notificationList = new ArrayList<>();
        for (ZpPushCenter notification : notifications) {
            ZpNotification notify = ZpNotification.fromPushCenter(notification);
            notificationList.add(notify);
        }
        return notificationList;
    }

    /**
     * Keys cards by id. If the returned list holds the same id twice, the later card wins. Ids
     * with no stored card are simply absent, so lookups on them return null.
     */
    private Map<String, ZpCard> getCardMap(CardModel cardModel, List<String> cardIds) {
        List<ZpCard> existsCards = cardModel.getCardOfIds(cardIds);
        Map<String, ZpCard> cardMap = new HashMap<>();
        for (ZpCard card : existsCards) {
            cardMap.put(card.getId(), card);
        }
        return cardMap;
    }

    public List<ZpEventCard> getEventCardsNotifications() {
        List<ZpPushCenter> inviteEvents = getDao().queryBuilder()
                .where(ZpPushCenterDao.Properties.Type.eq("event_invite"),
                        ZpPushCenterDao.Properties.CreatedAt.gt(getRange())).build().list();
        List<ZpEventCard> eventCardList = new ArrayList<>();
        for (ZpPushCenter center : inviteEvents) {
            ZpEventCard eventCard = ZpEventCard.fromCenter(center);
            eventCardList.add(eventCard);
        }
        return eventCardList;
    }

    public List<ZpPushCenter> getPushCenterList(CardModel cardModel) {
        // No ten-day window here: the query takes every type except share_card, newest first. The
        // sender cards are replaced on the returned entities themselves.
        List<ZpPushCenter> centerList = getDao().queryBuilder()
                .where(ZpPushCenterDao.Properties.Type.notEq("share_card"))
                .orderDesc(ZpPushCenterDao.Properties.CreatedAt).build().list();

        List<String> cardIds = new ArrayList<>();
        for (ZpPushCenter center : centerList) {
            ZpCard card = center.getFromCard();
            if (card != null) {
                cardIds.add(card.getId());
            }
        }

        Map<String, ZpCard> cardMap = getCardMap(cardModel, cardIds);

        // fetch cards
        for (ZpPushCenter center : centerList) {
            ZpCard card = center.getFromCard();
            if (card != null) {
                ZpCard existCard = cardMap.get(card.getId());
                if (existCard != null) {
                    center.setFromCard(existCard);
                }
            }
        }

        return centerList;
    }

    public List<ZpPushCenter> getIsReadPushCenter() {
       return getDao().queryBuilder()
                .where(ZpPushCenterDao.Properties.IsRead.eq(true))
                .build()
                .list();
    }

    public int getUnreadCount() {
        // Counts by loading every matching row and taking the list size, so the ordering does not
        // change the result. It applies the same share_card exclusion as getPushCenterList, so the
        // count covers that feed's unread rows.
        List<ZpPushCenter> unreadPush = getDao().queryBuilder()
                .where(ZpPushCenterDao.Properties.Type.notEq("share_card"), ZpPushCenterDao.Properties.IsRead.notEq(1))
                .orderDesc(ZpPushCenterDao.Properties.CreatedAt).build().list();
        return unreadPush.size();
    }

}
