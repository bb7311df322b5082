/*
 * Stores and queries business cards (ZpCard) in SQLite through greenDAO, on top of BaseModel's
 * generic operations. Most list queries go through getConnectionCardList, which keeps only the
 * current ParseUser's cards that are neither soft-deleted nor master cards, applies one of three
 * sort orders and moves cards with an empty sort field to the end. Cloud sync is handled by
 * insertListAndPreserveLocalData and removeDeletedCards: local rows with pending changes win over
 * cloud rows, and local rows missing from the cloud result are deleted together with their image
 * files. Any method that reads the current user needs a logged-in ParseUser, or it throws a
 * NullPointerException.
 */
package com.pelnetro.zappointplus.model.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpCardDao;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.parse.ParseUser;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CardModel extends BaseModel<ZpCard> {

    private static final String LOG_TAG = "CardModel";

    DaoSession daoSession;

    @Inject
    public CardModel(DaoSession session) {
        super(session.getZpCardDao());
        this.daoSession = session;
    }

    /**
     * Makes sure every card gets a primary key before the upsert: it reuses localId, or generates
     * one and stores it as both id and localId. SearchEmail mirrors DefaultEmail so that
     * searchCardForEmail can match on it.
     */
    @Override
    public synchronized void saveObject(ZpCard zpObject) {
        if (zpObject.getId() == null) {
            if (zpObject.getLocalId() != null) {
                zpObject.setId(zpObject.getLocalId());
            } else {
                zpObject.setId(zpObject.generateLocalId());
                zpObject.setLocalId(zpObject.getId());
            }
        }
        if (zpObject.getDefaultEmail() != null) {
            zpObject.setSearchEmail(zpObject.getDefaultEmail());
        }
        super.saveObject(zpObject);
    }

    /**
     * On an SQLiteException it runs the schema repair once and retries the query once. If the
     * retry fails too, that exception reaches the caller.
     */
    public List<ZpCard> getCardsOfUserExceptMaster(String userId) {
        List<ZpCard> cards = null;
        try {
            cards = getCardsOfUserExceptMasterSafely(userId);
        } catch (SQLiteException sqlite) {
            handleSQLITEException(sqlite);
            cards = getCardsOfUserExceptMasterSafely(userId);
        }
        return cards;
    }

    public List<ZpCard> getCardsOfUserExceptMasterSafely(String userId) {
        QueryBuilder qb = getDao().queryBuilder().where(ZpCardDao.Properties.UserPtr.eq(userId))
                .whereOr(ZpCardDao.Properties.DeleteFlag.isNull(), ZpCardDao.Properties.DeleteFlag
                        .notEq(1))
                .whereOr(ZpCardDao.Properties.IsMasterCard.isNull(), ZpCardDao.Properties
                        .IsMasterCard.notEq(1)).orderDesc(ZpCardDao.Properties.ScannedTime);
        return qb.build().list();
    }

    public ZpCard getCardOfId(String objectId) {
        Log.d(LOG_TAG, "query objectId " + objectId);
        // The key may be either the server id or the local id. unique() expects at most one match
        // and returns null when there is none.
        ZpCard result = (ZpCard) getDao().queryBuilder().whereOr(ZpCardDao.Properties.Id.eq
                (objectId), ZpCardDao.Properties.LocalId.eq(objectId)).build().unique();
        if (result == null) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * Moves cards without a company name (order 1) or full name (order 2) to the end.
     */
    private List<ZpCard> reorderCardList(List<ZpCard> cards, int order) {
        // Moves items within the list it is given and returns that same list. For example, order 1
        // with companies ["X", "", "Y"] gives ["X", "Y", ""]. The cards that are kept stay in
        // their original relative order, and so do the cards that are moved. For order 0 nothing
        // is moved.
        Iterator<ZpCard> itr_cards = cards.iterator();
        List<ZpCard> empty = new ArrayList<>();

        while (itr_cards.hasNext()) {
            ZpCard card = itr_cards.next();
            boolean like = false;
            if (order == 1) {
                like = TextUtils.isEmpty(card.getCompanyName());
            } else if (order == 2) {
                like = TextUtils.isEmpty(card.getFullName());
            }
            if (like) {
                itr_cards.remove();
                empty.add(card);
            }
        }
        cards.addAll(empty);
        return cards;
    }

    public void updateObject(String localId, ZpCard zpObject) {
        updateObject(localId, zpObject, "ZP_CARD");
    }

    public void markDelete(String localId) {
        markDelete(localId, "ZP_CARD");
    }

    private void attachLinkCard(List<ZpCard> cards) {
        // Only the keys matter while the map is first filled: they give the distinct ids of the
        // linked cards, so each one is loaded only once.
        Map<String, ZpCard> linkCards = new HashMap<>();

        for (ZpCard card : cards) {
            ZpCard linkCard = card.getLinkCard();
            if (linkCard != null) {
                linkCards.put(linkCard.getId(), null);
            }
        }

        List<String> linkCardObjectIds = new ArrayList<>(Arrays.asList(linkCards.keySet().toArray
                (new String[0])));

        List<ZpCard> queryCardsSafely = getCardOfIds(linkCardObjectIds);

        // Each linked card loaded from the database is marked as OCR done and verified, then
        // swapped in for the card's link reference. A link with no matching stored row keeps its
        // original object.
        for (ZpCard card : queryCardsSafely) {
            card.setOcrVerified(true);
            card.setOcrDone(true);
            linkCards.put(card.getId(), card);
        }

        for (ZpCard card : cards) {
            ZpCard linkCard = card.getLinkCard();
            if (linkCard != null) {
                linkCard = linkCards.get(linkCard.getId());
                if (linkCard != null) {
                    card.setLinkCard(linkCard);
                }
            }
        }
    }

    public List<ZpCard> getCardOfIds(List<String> list) {
        QueryBuilder qb = getDao().queryBuilder();
        qb = qb.whereOr(ZpCardDao.Properties.Id.in(list), ZpCardDao.Properties.LocalId.in(list));
        return qb.build().list();
    }

    public void deleteCardsOfUser(String userId) {
        // A bulk SQL delete: entity instances already cached in the session are not detached, so
        // they may still be held in memory after their rows are gone.
        getDao().queryBuilder().where(ZpCardDao.Properties.UserPtr.eq(userId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public List<ZpCard> getConnectionCardList(int order, WhereCondition... whereCondition) {
        QueryBuilder qb = getDao().queryBuilder();

        // Rows with a NULL flag would fail notEq(1) on its own under SQL NULL rules, so isNull is
        // ORed in to keep them.
        qb = qb.where(qb.or(ZpCardDao.Properties.DeleteFlag.isNull(), ZpCardDao.Properties
                        .DeleteFlag.notEq(1)),
                qb.or(ZpCardDao.Properties.IsMasterCard.isNull(), ZpCardDao.Properties
                        .IsMasterCard.notEq(1)));

        // Each extra condition is ANDed onto the base filter. Passing none gives every visible
        // card of the current user.
        if (whereCondition != null) {
            for (WhereCondition it : whereCondition) {
                qb = qb.where(it);
            }
        }
        qb = qb.where(ZpCardDao.Properties.UserPtr.eq(ParseUser.getCurrentUser().getObjectId()));
        qb = orderBy(qb, order);
        List<ZpCard> cardList = qb.build().list();
        Log.d(LOG_TAG, "cardList " + cardList.size());
        return reorderCardList(cardList, order);
    }

    private QueryBuilder orderBy(QueryBuilder<ZpCard> qb, int order) {
        // 0 sorts by scan time, newest first; 1 by company name A to Z; 2 by full name A to Z. Any
        // other value leaves the order to SQLite.
        switch (order) {
            case 0:
                Log.d(LOG_TAG, "order by date");
                qb = qb.orderDesc(ZpCardDao.Properties.ScannedTime);
                break;
            case 1:
                Log.d(LOG_TAG, "order by company");
                qb = qb.orderAsc(ZpCardDao.Properties.CompanyName);
                break;
            case 2:
                Log.d(LOG_TAG, "order by fullname");
                qb = qb.orderAsc(ZpCardDao.Properties.FullName);
                break;
            default:
                break;
        }
        return qb;
    }

    /**
     * Returns false when the card has no user pointer or the pointer has no id.
     */
    private boolean isEqToLoginUSer(ZpCard card, String userId) {
        if (card.getUser() != null && card.getUser().getId() != null) {
            return card.getUser().getId().equals(userId);
        } else {
            return false;
        }
    }

    public ZpCard getMasterCard() {
        String userId = ParseUser.getCurrentUser().getObjectId();

        ZpCard cardFilter = null;
        List<ZpCard> query_master_cards = getDao().queryBuilder().where(ZpCardDao.Properties
                .IsMasterCard.eq(1), ZpCardDao.Properties.UserPtr.eq(userId)).orderDesc
                (ZpCardDao.Properties.CreatedAt).build().list();
        // The list is sorted newest first. The first card is the fallback, but any non-local card
        // replaces it, so the last non-local card, which is the oldest, wins. For example, [local
        // L, remote R1, remote R2] gives R2.
        for (ZpCard zpCard : query_master_cards) {
            if (cardFilter == null) {
                cardFilter = zpCard;
            }
            if (!zpCard.isLocal()) {
                cardFilter = zpCard;
            }
        }

        if (cardFilter != null) {
            return cardFilter;
        }

        // No master card exists for this user yet, so a new one is created and saved. saveObject
        // gives it an id, so later calls find it instead of creating another.
        ZpCard zpCard = new ZpCard();
        zpCard.init();
        zpCard.setUser(Pointer.newUserPointer(userId));
        zpCard.setIsMasterCard(true);
        saveObject(zpCard);
        return zpCard;
    }

    public List<ZpCard> getCardsNeedDelete() {
        // Soft-deleted cards whose deletion has not yet reached the SYNC_STATE_DONE state,
        // including those with no sync state at all.
        return getDao().queryBuilder().where(ZpCardDao.Properties.DeleteFlag.eq(1))
                .whereOr(ZpCardDao.Properties.SyncState.isNull(), ZpCardDao.Properties.SyncState
                        .notEq(ZpObject.SYNC_STATE_DONE)).build().list();
    }

    /**
     * Merges cloud cards into the DB. cloudCards is modified: cards whose local copy is flagged
     * deleted are removed from it. localCardMap holds the non-deleted, non-master cards of the
     * current user plus cards whose deletion is not yet synced.
     */
    public void insertListAndPreserveLocalData(Map<String, ImagePool> poolMap, List<ZpCard>
            cloudCards) {
        List<ZpCard> localCards = getConnectionCardList(0);
        Map<String, ZpCard> localCardMap = cardToMap(localCards);
        // Entries from the pending-delete list are added last, so for a shared id they replace the
        // visible entry; this lets the delete-flag check below find them.
        localCardMap.putAll(cardToMap(getCardsNeedDelete()));

        List<ZpCard> itemsNeedInsert = new ArrayList<>();
        Iterator<ZpCard> iterator = cloudCards.iterator();
        while (iterator.hasNext()) {
            ZpCard card = iterator.next();

            Log.d(LOG_TAG, "itr card " + card.getId() + " sync state " + card.getSyncState());

            ZpCard localCard = localCardMap.get(card.getId());
            if (localCard != null) {
                // If the user deleted a card locally, a cloud copy must not bring it back.
                // Removing it from cloudCards also hides it from the caller.
                if (localCard.getDeleteFlag() == Boolean.TRUE) {
                    iterator.remove();
                    continue;
                }

                // keep the local copy if it has pending changes or is newer
                if (localCard.getSyncState() != null && localCard.getSyncState().intValue() != ZpObject.SYNC_STATE_DONE
                        || localCard.getUpdatedAt().after(card.getUpdatedAt())) {
                    continue;
                }

                Log.d(LOG_TAG, "old raw contact id " + localCard.getRawContactId());

                // The cloud row will replace the local one under the same id, so the local id is
                // kept; without one, the server id serves as the local id.
                if (localCard.getLocalId() != null) {
                    card.setLocalId(localCard.getLocalId());
                } else {
                    card.setLocalId(card.getId());
                }
            }

            // Cloud cards that carry no OCR state are counted as done, so getCardNotFinishOcr does
            // not pick them up.
            if (card.getOcrDone() == null) {
                card.setOcrDone(true);
            }

            updateFp(poolMap, card);
            itemsNeedInsert.add(card);
        }

        insertListRaw(itemsNeedInsert);
    }


    public void insertCardsWithLink(List<ZpCard> cards, Map<String, ImagePool> imagePoolMap) {
        List<ZpCard> linkCards = new ArrayList<>();
        // Only the loop's own lists change while it runs; the collected link cards are appended
        // after it, so the iteration is not disturbed.
        for (ZpCard card : cards) {
            Log.d(LOG_TAG, "card " + card.getId());

            if (card.getIsMasterCard() == Boolean.TRUE) {
                if (card.getCardEmailVerified() == Boolean.TRUE) {
                    card.setPrevVerifyEmail(card.getCardDefaultMail());
                }
            }

            if (card.getCardEmailVerified() == Boolean.TRUE) {
                Log.d(LOG_TAG, "Card email verified ");
            } else {
                Log.d(LOG_TAG, "Card email not verified ");
            }

            ZpCard linkCard = card.getLinkCard();
            if (linkCard != null) {
                linkCards.add(linkCard);
                // Copies the linked card's values into this card and marks the card OCR verified.
                // The linked card itself is then merged as a card of its own.
                linkCard.copyLinkValueToCard(card);
                card.setOcrVerified(true);
            }
        }

        // Changes the caller's list: the linked cards are added to it before the merge.
        cards.addAll(linkCards);

        insertListAndPreserveLocalData(imagePoolMap, cards);
    }

    public void removeDeletedCards(long queryTime, ImagePoolModel imagePoolModel, Map<String,
            ImagePool> imagePoolMap, List<ZpCard> cloudCards) {
        List<ZpCard> localCards = getConnectionCardList(0);

        Map<String, ZpCard> localCardMap = cardToMap(localCards);
        Set<String> cloudCardMap = cardToStringSet(cloudCards);

        // keySet is a view of the map, so removeAll also drops those entries from localCardMap.
        // Every id left in the set still has its entry, which the get below relies on.
        Set<String> localCardIds = localCardMap.keySet();
        localCardIds.removeAll(cloudCardMap);

        if (localCardIds.isEmpty()) {
            return;
        }
        Log.d(LOG_TAG, "remain card size " + localCardIds.size());

        Iterator<String> iterator = localCardIds.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            ZpCard card = localCardMap.get(id);

            // Cards that exist only on the device were never uploaded, so their absence from the
            // cloud is expected and they are kept.
            if (card.isLocal()) {
                iterator.remove();
                continue;
            } else {
                Log.d(LOG_TAG, "delete card " + card.getId() + " time " + card.getCreatedAt()
                        .getTime() + " get card time " + queryTime + " diff " + (queryTime - card
                        .getCreatedAt().getTime()));
                // A card created after the cloud query ran could not be in its result, so it is
                // kept. For example, with queryTime 1000, a card created at 1500 stays and one
                // created at 800 is deleted.
                if (queryTime < card.getCreatedAt().getTime()) {
                    iterator.remove();
                } else {
                    deletePhoto(imagePoolModel, imagePoolMap, card.getCardImage());
                    deletePhoto(imagePoolModel, imagePoolMap, card.getBackCardImage());
                    Log.d(LOG_TAG, "delete card " + id);
                }
            }

        }
        Log.d(LOG_TAG, "delete size " + localCardIds.size());
        // Only the ids still in the set are deleted, after the photos of each one have been
        // removed.
        deleteByKeys(Arrays.asList(localCardIds.toArray(new String[0])));
    }

    protected void updateFp(Map<String, ImagePool> poolMap, ZpCard card) {
        updateFp(poolMap, card.getCardImage());
        updateFp(poolMap, card.getBackCardImage());
        updateFp(poolMap, card.getPotraitImage());
    }


    /**
     * Points the file's local and original-source URIs at the files of the pool entry whose key
     * matches fp.name. A missing pointer or a missing pool entry leaves the pointer unchanged.
     */
    private ImagePool updateFp(Map<String, ImagePool> poolMap, FilePointer fp) {
        if (fp == null) {
            return null;
        }
        ImagePool pool = poolMap.get(fp.name);
        if (pool == null) {
            return null;
        }
        fp.localUri = pool.getFile();
        fp.localSourceUri = pool.getOriFile();
        return pool;
    }

    private Set<String> cardToStringSet(List<ZpCard> localCards) {
        Set<String> localCardMap = new HashSet<>();
        for (ZpCard card : localCards) {
            localCardMap.add(card.getId());
        }
        return localCardMap;
    }

    /**
     * If two cards share an id, the later one in the list wins.
     */
    private Map<String, ZpCard> cardToMap(List<ZpCard> localCards) {
        Map<String, ZpCard> localCardMap = new HashMap<>();
        for (ZpCard card : localCards) {
            localCardMap.put(card.getId(), card);
        }
        return localCardMap;
    }


    public List<ZpCard> getCardsLike(String keyword, int order) {

        if (TextUtils.isEmpty(keyword)) {
            return getConnectionCardList(order);
        }

        // The keyword is a substring match on full name, company name and search keys; for
        // example, "ann" matches "Joanna". Any % or _ the user types acts as a LIKE wildcard.
        String like = "%" + keyword + "%";
        QueryBuilder qb = getDao().queryBuilder();

        String currentUserId = ParseUser.getCurrentUser().getObjectId();

        qb = qb.where(qb.and(
                qb.or(ZpCardDao.Properties.DeleteFlag.isNull(), ZpCardDao.Properties.DeleteFlag
                        .notEq(1)),
                qb.or(ZpCardDao.Properties.IsMasterCard.isNull(), ZpCardDao.Properties
                        .IsMasterCard.notEq(1)),
                ZpCardDao.Properties.UserPtr.eq(currentUserId)), qb.or(ZpCardDao.Properties
                .FullName.like(like), ZpCardDao.Properties.CompanyName.like(like),
                ZpCardDao.Properties.SearchKeys.like(like)));

        qb = orderBy(qb, order);

        List<ZpCard> cardList = qb.build().list();

        return reorderCardList(cardList, order);
    }

    public ZpCard searchCardForEmail(String searchEmail) {
        String currentUserId = ParseUser.getCurrentUser().getObjectId();

        Log.d(LOG_TAG, "search email equals " + searchEmail);

        // An exact match on SearchEmail, which saveObject fills from DefaultEmail. Rows with a
        // NULL IsMasterCard never equal false, so they are excluded. When several cards match, the
        // one scanned most recently is returned.
        List<ZpCard> result = getDao().queryBuilder().where(ZpCardDao.Properties.SearchEmail.eq
                (searchEmail), ZpCardDao.Properties
                .UserPtr.eq(currentUserId), ZpCardDao.Properties.IsMasterCard.eq(false)).orderDesc
                (ZpCardDao.Properties.ScannedTime).build().list();
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }


    public List<ZpCard> getCardsNeedUpdate() {
        List<ZpCard> cards = null;
        try {
            cards = getCardsNeedUpdateSafely();
        } catch (SQLiteException sqlite) {
            handleSQLITEException(sqlite);
            cards = getCardsNeedUpdateSafely();
        }
        return cards;
    }

    public List<ZpCard> getCardsNeedUpdateSafely() {
        QueryBuilder qb = getDao().queryBuilder();

        // Selects cards that are still syncing, that failed to sync, or that are soft-deleted.
        qb = qb.whereOr(ZpCardDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_UPDATING), ZpCardDao
                        .Properties.SyncState.eq(ZpObject.SYNC_STATE_ERROR),
                ZpCardDao.Properties.DeleteFlag.eq(1));
        return qb.build().list();
    }

    /**
     * Ignores the exception's details. Only when the schema version is 52 does it run the two
     * ZpCardDao upgrade steps, in order. At any other version it does nothing, so the caller's
     * retry runs against the same schema.
     */
    private void handleSQLITEException(SQLiteException sqlite) {
        SQLiteDatabase db = getDao().getDatabase();
        int version = db.getVersion();
        if (version == 52) {
            ZpCardDao.upgradeToV50(db);
            ZpCardDao.upgradeToV51(db);
        }
    }

    public void deletePhoto(ImagePoolModel imagePoolModel, Map<String, ImagePool> poolMap,
                            FilePointer fp) {
        String cardImage = null;
        if (fp != null) {
            cardImage = fp.name;
        }

        Log.d(LOG_TAG, "delete " + cardImage);

        ImagePool pool = null;
        // A named file is deleted through its pool entry: from poolMap when one is given, or else
        // looked up through imagePoolModel. A pointer with no name has its local files deleted
        // directly. If poolMap is given but has no entry for the name, nothing is deleted.
        if (!TextUtils.isEmpty(cardImage)) {
            if (poolMap != null) {
                pool = poolMap.get(cardImage);
            } else {
                pool = imagePoolModel.getImagePoolByName(cardImage);
            }
            deletePhoto(pool);
        } else if (fp != null) {
            if (!TextUtils.isEmpty(fp.localUri)) {
                deleteFile(Uri.parse(fp.localUri));
            }

            if (!TextUtils.isEmpty(fp.localSourceUri)) {
                deleteFile(Uri.parse(fp.localSourceUri));
            }
        }

        // The pool record is deleted after its files, and only when a pool entry was found.
        if (pool != null) {
            imagePoolModel.deleteObject(pool);
        }
    }

    public void deletePhoto(ImagePool pool) {
        if (pool != null) {
            if (!TextUtils.isEmpty(pool.getOriFile())) {
                deleteFile(Uri.parse(pool.getOriFile()));
            }
            if (!TextUtils.isEmpty(pool.getFile())) {
                deleteFile(Uri.parse(pool.getFile()));
            }
        }
    }

    /**
     * Uses only the URI's path, so it is meant for file: URIs. The result of delete is not
     * checked.
     */
    private void deleteFile(Uri fileUri) {
        if (fileUri != null) {
            File file = new File(fileUri.getPath());
            Log.d(LOG_TAG, file.getPath() + " exists " + file.exists());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public ZpCard getCardWithLink(String objectId) {
        // Returns the first visible non-master card linked to objectId, or null. notEq(1) on
        // IsMasterCard also leaves out rows where that column is NULL.
        QueryBuilder query = getDao().queryBuilder().where(ZpCardDao.Properties.LinkCardPtr.eq
                (objectId), ZpCardDao.Properties
                .IsMasterCard.notEq(1)).whereOr(ZpCardDao.Properties.DeleteFlag.isNull(), ZpCardDao
                .Properties.DeleteFlag.notEq(1));
        List<ZpCard> list = query.build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<ZpCard> getRecentlySavedCards(int order) {
        long now = System.currentTimeMillis();
        // three days back
        long old = now - 259200000L;

        // gt keeps only cards scanned strictly after the cutoff: 3 × 24 × 3600 × 1000 ms =
        // 259200000. The user's own cards, not deleted and no master card, in this order.
        return getConnectionCardList(order, ZpCardDao.Properties.ScannedTime.gt(old));
    }

    public List<ZpCard> getCardRecentlySavedAndLike() {
        long now = System.currentTimeMillis();
        // three days back
        long old = now - 259200000L;

        // Unlike getRecentlySavedCards, this filters only on scan time and the master flag: it
        // ignores the user and the delete flag and sets no order.
        QueryBuilder query = getDao().queryBuilder().where(ZpCardDao.Properties.ScannedTime.gt
                (old), ZpCardDao.Properties.IsMasterCard.notEq(true));

        return query.build().list();
    }

    public void updateCard(ZpCard card, String localId) {
        try {
            // Rekeys the row from localId to the card's id. The finally block then looks localId
            // up again; if the row found still has localId as its primary key, the rekey did not
            // take effect and that row is deleted. An exception from updateObject still reaches
            // the caller after the cleanup.
            updateObject(localId, card);
        } finally {
            ZpCard existingCard = getCardOfId(localId);
            if (existingCard != null) {
                if (existingCard.getId().equals(localId)) {
                    deleteObject(existingCard);
                }
            }
        }
    }

    public List<ZpCard> getCardNotFinishOcr() {

        // OcrDone must be stored and false. NULL rows are excluded, which is why the cloud merge
        // sets a missing value to true.
        QueryBuilder query = getDao().queryBuilder().where(ZpCardDao.Properties.OcrDone
                .isNotNull(), ZpCardDao.Properties.OcrDone.eq(0)).whereOr(ZpCardDao.Properties
                .IsMasterCard.isNull(), ZpCardDao.Properties.IsMasterCard.notEq(1)).whereOr
                (ZpCardDao.Properties.DeleteFlag.isNull(), ZpCardDao.Properties.DeleteFlag.notEq
                        (1));

        return query.build().list();
    }

    public ZpCard getCardWithSourceId(String sourceId) {
        // Returns the first visible non-master card with this source id, or null. The notEq(1)
        // test also leaves out rows where IsMasterCard is NULL.
        QueryBuilder query = getDao().queryBuilder().where(ZpCardDao.Properties.SourceId.eq
                (sourceId), ZpCardDao.Properties
                .IsMasterCard.notEq(1)).whereOr(ZpCardDao.Properties.DeleteFlag.isNull(), ZpCardDao
                .Properties.DeleteFlag.notEq(1));
        List<ZpCard> list = query.build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<ZpCard> getConnectionFavoriteCardList(int order) {
        return getConnectionCardList(order, ZpCardDao.Properties.Favorite.eq(1));
    }

    public List<ZpCard> getCardsOfCategory(String category, int order) {
        String like = "%" + category + "%";
        Log.d(LOG_TAG, "query like " + category);
        // A substring match on the stored category string, so "work" also matches "homework".
        return getConnectionCardList(order, ZpCardDao.Properties.CategoriesStr.like
                (like));
    }

    public ArrayList<ZpCard> getCardsNewerThan(long created) {
        List<ZpCard> cardList = getConnectionCardList(0, ZpCardDao.Properties.ScannedTime.gt
                (created));
        List<ZpCard> newerCard = new ArrayList<>();

        // The results are sorted by scan time, newest first, so the loop stops at the first card
        // that is not newer. Every card must have a scan time.
        for (ZpCard card : cardList) {

            Log.d(LOG_TAG, "card added " + card.getScannedTime().getTime() + " " + created);

            if (card.getScannedTime().getTime() > created) {
                newerCard.add(card);
            } else {
                break;
            }
        }

        return new ArrayList<>(newerCard);
    }

    public ArrayList<ZpCard> getCardOcrsNewers(Date lastOcrDate) {

        // These are static switches, so SQL and value logging stays on for every later query in
        // the process.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;

        // The card must have been scanned after lastOcrDate and have OcrState equal to 1; the
        // usual filters for user, delete flag and master card also apply, and results are sorted
        // newest first.
        List<ZpCard> cardList = getConnectionCardList(0, ZpCardDao.Properties.ScannedTime.gt
                (lastOcrDate.getTime()), ZpCardDao.Properties.OcrState.isNotNull(), ZpCardDao
                .Properties.OcrState.eq(1));

        return new ArrayList<>(cardList);
    }
}
