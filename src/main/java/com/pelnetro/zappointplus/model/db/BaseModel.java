/*
 * Provides the shared greenDAO persistence operations for one entity type, all routed through the
 * single AbstractDao passed to the constructor. Subclasses pick the DAO and add their own queries,
 * while the methods here cover bulk upsert, id rewriting, soft deletion and plain save, update and
 * delete. Methods that mix raw SQL with DAO calls run inside one explicit SQLiteDatabase
 * transaction, so a failure partway leaves the table as it was.
 */
package com.pelnetro.zappointplus.model.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpObject;

import de.greenrobot.dao.AbstractDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseModel<T extends ZpObject> {
    private static final String LOG_TAG = "BaseModel";

    AbstractDao dao;

    public BaseModel(AbstractDao dao) {
        this.dao = dao;
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public AbstractDao getDao() {
        return dao;
    }

    /**
     * Removes duplicates before writing, as judged by T's equals and hashCode, then upserts the
     * remaining objects in one transaction; a null list writes nothing.
     */
    public void insertListRaw(List<T> list) {
        if (list != null) {
            Set<T> objectSet = new HashSet<>();

            Log.d(LOG_TAG, "list " + list.size());
            for (T it : list) {
                objectSet.add(it);
            }
            Log.d(LOG_TAG, "objectSet " + objectSet.size());

            dao.insertOrReplaceInTx(objectSet.toArray());
        }
        Log.d(LOG_TAG, "insert success");
    }

    /**
     * Moves a row from oldId to the id already set on object, then writes object's other fields.
     * The raw UPDATE must come first, because dao.update finds the row by the new key. If either
     * step throws, setTransactionSuccessful is skipped and endTransaction rolls both steps back.
     */
    public void updateObject(String oldId, T object, String tableName) {
        StringBuilder command = new StringBuilder();

        String newId = object.getId();

        command.append("Update " + tableName + " SET ");
        command.append("_id = ?");
        command.append(" where _id = ?");

        Log.d(LOG_TAG, "command " + command.toString());

        SQLiteDatabase db = dao.getDatabase();
        db.beginTransaction();
        try {
            db.execSQL(command.toString(), new Object[]{newId, oldId});
            dao.update(object);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Soft delete: the row stays, with DELETE_FLAG and SYNC_STATE both set to 1. For cards,
     * getCardsNeedDelete and getCardsNeedUpdateSafely then pick the row up through that flag.
     */
    public void markDelete(String id, String tableName) {

        Log.d(LOG_TAG, "markDelete " + id);

        StringBuilder command = new StringBuilder();
        command.append("Update " + tableName + " SET ");
        command.append("DELETE_FLAG= " + 1);
        command.append(",SYNC_STATE=" + 1);
        command.append(" where _id = ?");

        Log.d(LOG_TAG, "command " + command.toString());

        SQLiteDatabase db = dao.getDatabase();
        db.beginTransaction();
        try {
            db.execSQL(command.toString(), new Object[]{id});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveObject(T zpObject) {
        dao.insertOrReplaceInTx(zpObject);
    }

    public void updateObject(T zpObject) {
        dao.updateInTx(zpObject);
    }

    public void deleteObject(T zpObject) {
        // Deletes by primary key, so a row is removed only if its key equals getId; null ids are
        // not handled here.
        dao.deleteByKeyInTx(zpObject.getId());
    }

    public void deleteByKeys(List<String> keys) {
        dao.deleteByKeyInTx(keys);
    }

    public void clearData() {
        dao.deleteAll();
    }
}
