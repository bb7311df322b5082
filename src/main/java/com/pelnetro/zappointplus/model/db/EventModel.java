/*
 * Reads and saves ZpEvent rows. It offers a title search that hides deleted events, the attended
 * events with an admin flag set on each, lookup by id, and the rows marked as updating. saveObject
 * gives a new event a locally generated id before the base save.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpEventDao;
import com.parse.ParseUser;

import java.util.List;

import javax.inject.Inject;

public class EventModel extends BaseModel<ZpEvent> {
    private static final String LOG_TAG = "EventModel";

    @Inject
    public EventModel(DaoSession daoSession) {
        super(daoSession.getZpEventDao());
    }

    public List<ZpEvent> getEventLike(String title) {
        String searchKey = "%" + title + "%";
        // The title match is ANDed with the delete check, so events with DeleteFlag 1 are hidden
        // while null or other values remain. Results come newest first.
        return getDao().queryBuilder()
                .where(ZpEventDao.Properties.Title.like(searchKey))
                .whereOr(ZpEventDao.Properties.DeleteFlag.isNull(),
                        ZpEventDao.Properties.DeleteFlag.notEq(1))
                .orderDesc(ZpEventDao.Properties.CreatedAt).build().list();
    }

    @Override
    public void saveObject(ZpEvent object) {
        // Only a null id is replaced, so an event that already has an id keeps it through the
        // save.
        if (object.getId() == null) {
            object.setId(object.generateLocalId());
        }
        super.saveObject(object);
    }

    public List<ZpEvent> getAttendingEvents() {
        ParseUser user = ParseUser.getCurrentUser();
        List<ZpEvent> eventList = getDao().queryBuilder()
                .where(ZpEventDao.Properties.Attending.eq(1))
                .orderDesc(ZpEventDao.Properties.CreatedAt).list();
        for (ZpEvent item : eventList) {
            // admin is true exactly when the event owner's id equals the current Parse user's
            // object id. This requires a logged-in Parse user and an owner on each attended event.
            if (item.getOwner().getId().equals(user.getObjectId())) {
                item.setAdmin(true);
            } else {
                item.setAdmin(false);
            }
        }
        return eventList;
    }

    public ZpEvent getEventOfId(String eventId) {
        return (ZpEvent) getDao().queryBuilder()
                .where(ZpEventDao.Properties.Id.eq(eventId))
                .build().unique();
    }

    public List<ZpEvent> getEventsNeedUpdate() {
        return getDao().queryBuilder()
                .where(ZpEventDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_UPDATING)).build().list();
    }

}
