/*
 * Reads and writes ZpInvite rows through the ZpInviteDao held by BaseModel. Saving fills a missing
 * id with a local one. getInvites lists recent open invites. The need-update and need-delete
 * queries list rows with pending local changes. insertList uses that pending list to drop incoming
 * invites with matching ids, then writes the rest in bulk through insertListRaw.
 */
package com.pelnetro.zappointplus.model.db;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpInviteDao;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class InviteModel extends BaseModel<ZpInvite> {
    private final static String LOG_TAG = InviteModel.class.getSimpleName();

    @Inject
    public InviteModel(DaoSession daoSession) {
        super(daoSession.getZpInviteDao());
    }

    public void saveObject(ZpInvite object) {
        // Only a null id is replaced, so an id already on the invite is kept.
        if (object.getId() == null) {
            object.setId(object.generateLocalId());
        }
        super.saveObject(object);
    }

    public List<ZpInvite> getInvites() {
        // 3600 * 24 * 3 * 1000 is 259,200,000 ms, or three days, which still fits in an int.
        long keepTime = System.currentTimeMillis() - 3600 * 24 * 3 * 1000;
        // The cutoff is divided to seconds before it is compared with CreatedAt. For example, with
        // now at 1,000,000,000,000 ms the bound is 999,740,800. A null DeleteFlag counts as not
        // deleted. Only state 0 is kept, newest first.
        List<ZpInvite> invites = getDao().queryBuilder()
                .whereOr(ZpInviteDao.Properties.DeleteFlag.isNull(),
                        ZpInviteDao.Properties.DeleteFlag.notEq(1))
                .where(ZpInviteDao.Properties.CreatedAt.ge(keepTime / 1000))
                .where(ZpInviteDao.Properties.State.eq(0))
                .orderDesc(ZpInviteDao.Properties.CreatedAt).list();

        // The loop only logs, and the list is returned unchanged.
        for (ZpInvite invite: invites) {
            if (invite.getDeleteFlag() != null) {
                Log.d(LOG_TAG, "delete flag exists");
            }
            Log.d(LOG_TAG, "invite " + invite.getId() + " " + (invite.getDeleteFlag() == Boolean.TRUE));
        }
        return invites;
    }

    public void insertList(List<ZpInvite> objects) {
        // These are ids of invites that are updating, in error or flagged for deletion. Incoming
        // invites with these ids never reach insertListRaw.
        Set<String> updateInvites = inviteToStringSet(getInvitesNeedUpdate());
        Iterator<ZpInvite> it = objects.iterator();

        while (it.hasNext()) {
            ZpInvite invite = it.next();
            if (updateInvites.contains(invite.getId())) {
                Log.d(LOG_TAG, "remove " + invite.getId());
                // Removal goes through the iterator, so the caller's list is changed in place and
                // must support remove.
                it.remove();
            }
        }

        Log.d(LOG_TAG, "insert");
        insertListRaw(objects);
    }

    private Set<String> inviteToStringSet(List<ZpInvite> invites) {
        HashSet<String> ids = new HashSet<>();
        for (ZpInvite invite: invites) {
            ids.add(invite.getId());
        }

        return ids;
    }

    public List<ZpInvite> getInvitesNeedDelete() {
        return getDao().queryBuilder()
                .where(ZpInviteDao.Properties.DeleteFlag.eq(1))
                .build().list();
    }

    public List<ZpInvite> getInvitesNeedUpdate() {
        return getDao().queryBuilder()
                .whereOr(ZpInviteDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_UPDATING),
                         ZpInviteDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_ERROR),
                         ZpInviteDao.Properties.DeleteFlag.eq(1))
                .build().list();
    }
}
