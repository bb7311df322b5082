/*
 * Reads and writes ZpNotification rows through the ZpNotificationDao kept by BaseModel. Saving
 * fills a missing id with a local one. getNotifications returns unflagged notifications updated in
 * the last three days. The need-update and need-delete queries find rows with pending local
 * changes. insertList removes incoming notifications whose ids are pending, then bulk-writes the
 * rest through insertListRaw.
 */
package com.pelnetro.zappointplus.model.db;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpNotification;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpNotificationDao;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class NotifyModel extends BaseModel<ZpNotification> {
    private final static String LOG_TAG = NotifyModel.class.getSimpleName();

    @Inject
    public NotifyModel(DaoSession daoSession) {
        super(daoSession.getZpNotificationDao());
    }

    public void saveObject(ZpNotification object) {
        // Only a null id is replaced, so an id already set is kept.
        if (object.getId() == null) {
            object.setId(object.generateLocalId());
        }
        super.saveObject(object);
    }

    public List<ZpNotification> getNotifications() {
        // The cutoff stays in milliseconds and is compared with UpdatedAt as is. For example, with
        // now at 1,000,000,000,000 ms rows need UpdatedAt of at least 999,740,800,000.
        long keepTime = System.currentTimeMillis() - 3600 * 24 * 3 * 1000;
        // A null DeleteFlag counts as not deleted. Results come newest update first.
        return getDao().queryBuilder()
                .whereOr(ZpNotificationDao.Properties.DeleteFlag.isNull(),
                         ZpNotificationDao.Properties.DeleteFlag.notEq(1))
                .where(ZpNotificationDao.Properties.UpdatedAt.ge(keepTime))
                .orderDesc(ZpNotificationDao.Properties.UpdatedAt).list();
    }

    public void insertList(List<ZpNotification> objects) {
        // These are ids of notifications in error, updating or flagged for deletion. An incoming
        // notification with one of these ids is not inserted.
        Set<String> updateInvites = notificationToStringSet(getNotificationsNeedUpdate());
        Iterator<ZpNotification> it = objects.iterator();

        while (it.hasNext()) {
            ZpNotification notification = it.next();
            if (updateInvites.contains(notification.getId())) {
                Log.d(LOG_TAG, "remove " + notification.getId());
                // Removing through the iterator edits the caller's list in place, so that list
                // must be modifiable.
                it.remove();
            }
        }

        Log.d(LOG_TAG, "insert");
        insertListRaw(objects);
    }

    private Set<String> notificationToStringSet(List<ZpNotification> notifications) {
        HashSet<String> ids = new HashSet<>();
        for (ZpNotification notification: notifications) {
            ids.add(notification.getId());
        }

        return ids;
    }

    public List<ZpNotification> getNotificationsNeedDelete() {
        return getDao().queryBuilder()
                .where(ZpNotificationDao.Properties.DeleteFlag.eq(1))
                .build().list();
    }

    public List<ZpNotification> getNotificationsNeedUpdate() {
        // Flagged deletions are included, so they also block incoming copies in insertList.
        return getDao().queryBuilder()
                .whereOr(ZpNotificationDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_ERROR),
                         ZpNotificationDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_UPDATING),
                         ZpNotificationDao.Properties.DeleteFlag.eq(1))
                .build().list();
    }
}
