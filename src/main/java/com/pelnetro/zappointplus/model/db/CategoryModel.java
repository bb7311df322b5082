/*
 * Reads and writes ZpCategory rows through the category DAO handed to BaseModel. It returns
 * categories sorted by index and lists the rows whose sync state is updating. Before a list of
 * categories goes to the base insert, it drops every entry still marked as updating.
 */
package com.pelnetro.zappointplus.model.db;

import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpCategoryDao;

import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class CategoryModel extends BaseModel<ZpCategory> {
    private static final String LOG_TAG = "CategoryModel";

    @Inject
    public CategoryModel(DaoSession daoSession) {
        super(daoSession.getZpCategoryDao());
    }

    public List<ZpCategory> getCategoryList() {
        List<ZpCategory> cats = getDao().queryBuilder()
                .orderAsc(ZpCategoryDao.Properties.Index).build().list();
        Log.d(LOG_TAG, "category size " + cats.size());
        return cats;
    }

    @Override
    public void insertListRaw(List<ZpCategory> list) {
        // Skip categories with pending local changes so they are not overwritten
        for (Iterator<ZpCategory> iterator = list.iterator(); iterator.hasNext();) {
            ZpCategory value = iterator.next();
            // A null sync state counts as not updating. Removing through the iterator avoids a
            // ConcurrentModificationException, and the caller's list is changed in place.
            if (value.getSyncState() != null && value.getSyncState().intValue() == ZpObject.SYNC_STATE_UPDATING) {
                iterator.remove();
            }
        }
        super.insertListRaw(list);
    }

    public List<ZpCategory> getCategoriesNeedUpdate() {
        return getDao().queryBuilder()
                .where(ZpCategoryDao.Properties.SyncState.isNotNull(),
                        ZpCategoryDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_UPDATING)).build().list();
    }
}
