/*
 * Persists ZpCategory entities in a ten-column SQLite table keyed by a text id through greenDAO's
 * AbstractDao; each entity holds a label, a color, an index, a user string, a local id, two
 * timestamps, a delete flag and a sync state. bindValues turns an entity into statement
 * parameters, and the two readEntity methods rebuild one from a cursor, both in the column order
 * Properties and createTable declare. Dates and the boolean flag have no native SQLite type and
 * are converted on the way in and out.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpCategory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_CATEGORY": the tags. INDEX is an SQL keyword, so the column name is always quoted.
 */
public class ZpCategoryDao extends AbstractDao<ZpCategory, String> {

    public static final String TABLENAME = "ZP_CATEGORY";

    /**
     * Properties of entity ZpCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        /**
         * Index is an Integer, so a category with no index stores NULL rather than 0.
         */
        public final static Property Index = new Property(3, Integer.class, "index", false, "INDEX");
        public final static Property UserStr = new Property(4, String.class, "userStr", false, "USER_STR");
        public final static Property LocalId = new Property(5, String.class, "localId", false, "LOCAL_ID");
        /**
         * Dates are kept as INTEGER milliseconds since the epoch, the value of Date.getTime.
         */
        public final static Property CreatedAt = new Property(6, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(7, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Stored as INTEGER 1 or 0; a null flag stays NULL.
         */
        public final static Property DeleteFlag = new Property(8, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property SyncState = new Property(9, Integer.class, "syncState", false, "SYNC_STATE");
    };

    public ZpCategoryDao(DaoConfig config) {
        super(config);
    }

    public ZpCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the CREATE becomes a no-op on a database that already has the
        // table; with false it fails there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZP_CATEGORY' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'LABEL' TEXT," + // 1: label
                "'COLOR' TEXT," + // 2: color
                "'INDEX' INTEGER," + // 3: index
                "'USER_STR' TEXT," + // 4: userStr
                "'LOCAL_ID' TEXT," + // 5: localId
                "'CREATED_AT' INTEGER," + // 6: createdAt
                "'UPDATED_AT' INTEGER," + // 7: updatedAt
                "'DELETE_FLAG' INTEGER," + // 8: deleteFlag
                "'SYNC_STATE' INTEGER);"); // 9: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpCategory entity) {
        // The statement is reused for each entity and a binding stays until it is cleared, so
        // without this a null field would carry the previous entity's value instead of NULL.
        stmt.clearBindings();
        // Runs the entity's hook before any getter is read, so any values the hook sets are the
        // ones stored.
        entity.onBeforeSave();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(4, index);
        }

        String userStr = entity.getUserStr();
        if (userStr != null) {
            stmt.bindString(5, userStr);
        }

        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(6, localId);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // A Date is written as its millisecond count; for example, a createdAt of new
            // Date(1000) is stored as 1000, and readEntity rebuilds it with new Date(1000), so the
            // stored value does not depend on a time zone.
            stmt.bindLong(7, createdAt.getTime());
        }

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(8, updatedAt.getTime());
        }

        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            // deleteFlag true binds 1 and false binds 0; readEntity turns any nonzero value back
            // into true.
            stmt.bindLong(9, deleteFlag ? 1L: 0L);
        }

        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            // syncState is bound as a long but read back with getInt, so stored values must fit in
            // an int.
            stmt.bindLong(10, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpCategory readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its position, so the same code works when the
        // entity's columns start partway through a wider row. Each column is checked for NULL
        // first because the typed getters cannot return null, so an unset index or date loads as
        // null.
        ZpCategory entity = new ZpCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // index
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userStr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localId
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdAt
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // updatedAt
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // deleteFlag
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // syncState
        );
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpCategory entity, int offset) {
        // Fills an existing instance in place, using the same column mapping and conversions as
        // the constructor path, then runs the same load hook.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUserStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLocalId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setUpdatedAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setDeleteFlag(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setSyncState(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpCategory entity, long rowId) {
        // The key is the text id the entity already carries, so the SQLite row id returned by the
        // insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
