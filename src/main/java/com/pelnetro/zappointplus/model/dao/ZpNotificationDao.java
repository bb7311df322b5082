/*
 * Maps ZpNotification objects to and from the ZP_NOTIFICATION SQLite table for greenDAO's
 * AbstractDao, keyed by a text id. createTable and dropTable manage the schema. On writes,
 * AbstractDao passes a prepared statement to bindValues. On reads, it passes a cursor row to
 * readKey or to one of the readEntity methods. All of these share one column order: a field's
 * Properties ordinal is its column position in createTable and its cursor offset when reading, and
 * it is one less than its statement parameter index when binding.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpNotification;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_NOTIFICATION".
 */
public class ZpNotificationDao extends AbstractDao<ZpNotification, String> {

    /**
     * Table name. The CREATE and DROP statements below spell the name out directly rather than
     * reading this constant, so the two must be kept equal by hand.
     */
    public static final String TABLENAME = "ZP_NOTIFICATION";

    /**
     * Properties of entity ZpNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name. Id is the only one flagged as key, and it maps to the _id column rather than ID.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property ScannedPaletteColor = new Property(1, Integer.class, "scannedPaletteColor", false, "SCANNED_PALETTE_COLOR");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property FromName = new Property(4, String.class, "fromName", false, "FROM_NAME");
        public final static Property FromUserPtr = new Property(5, String.class, "fromUserPtr", false, "FROM_USER_PTR");
        public final static Property UserPtr = new Property(6, String.class, "userPtr", false, "USER_PTR");
        public final static Property ScannedCardImageStr = new Property(7, String.class, "scannedCardImageStr", false, "SCANNED_CARD_IMAGE_STR");
        public final static Property PotraitImageStr = new Property(8, String.class, "potraitImageStr", false, "POTRAIT_IMAGE_STR");
        /**
         * Both Date properties live in INTEGER columns, so queries on them compare millisecond
         * numbers, not formatted text.
         */
        public final static Property CreatedAt = new Property(9, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(10, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property DeleteFlag = new Property(11, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property SyncState = new Property(12, Integer.class, "syncState", false, "SYNC_STATE");
    };

    /**
     * Builds the DAO without a session; the next constructor also hands AbstractDao the
     * DaoSession.
     */
    public ZpNotificationDao(DaoConfig config) {
        super(config);
    }

    public ZpNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, creating a table that already exists makes execSQL fail
        // instead of doing nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order written here is the order bindValues and both readEntity methods depend
        // on. The _id key is TEXT NOT NULL, so SQLite rejects a row whose id is null.
        db.execSQL("CREATE TABLE " + constraint + "'ZP_NOTIFICATION' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SCANNED_PALETTE_COLOR' INTEGER," + // 1: scannedPaletteColor
                "'TYPE' TEXT," + // 2: type
                "'CONTENT' TEXT," + // 3: content
                "'FROM_NAME' TEXT," + // 4: fromName
                "'FROM_USER_PTR' TEXT," + // 5: fromUserPtr
                "'USER_PTR' TEXT," + // 6: userPtr
                "'SCANNED_CARD_IMAGE_STR' TEXT," + // 7: scannedCardImageStr
                "'POTRAIT_IMAGE_STR' TEXT," + // 8: potraitImageStr
                "'CREATED_AT' INTEGER," + // 9: createdAt
                "'UPDATED_AT' INTEGER," + // 10: updatedAt
                "'DELETE_FLAG' INTEGER," + // 11: deleteFlag
                "'SYNC_STATE' INTEGER);"); // 12: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_NOTIFICATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpNotification entity) {
        // Bindings are cleared first because null fields below are skipped rather than bound. A
        // cleared slot is NULL, whereas a reused statement would otherwise still hold the previous
        // entity's value in that slot.
        stmt.clearBindings();
        // The save hook runs before any getter is read, so whatever it sets on the entity is what
        // gets written.
        entity.onBeforeSave();

        String id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, one above the Properties ordinal: id is ordinal 0
            // and parameter 1.
            stmt.bindString(1, id);
        }

        Integer scannedPaletteColor = entity.getScannedPaletteColor();
        if (scannedPaletteColor != null) {
            // The Integer is unboxed and widened to a long for the INTEGER column.
            stmt.bindLong(2, scannedPaletteColor);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(5, fromName);
        }

        String fromUserPtr = entity.getFromUserPtr();
        if (fromUserPtr != null) {
            stmt.bindString(6, fromUserPtr);
        }

        String userPtr = entity.getUserPtr();
        if (userPtr != null) {
            stmt.bindString(7, userPtr);
        }

        String scannedCardImageStr = entity.getScannedCardImageStr();
        if (scannedCardImageStr != null) {
            stmt.bindString(8, scannedCardImageStr);
        }

        String potraitImageStr = entity.getPotraitImageStr();
        if (potraitImageStr != null) {
            stmt.bindString(9, potraitImageStr);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // Dates are stored as epoch milliseconds from getTime; a Date 1500 ms after the epoch
            // is written as 1500.
            stmt.bindLong(10, createdAt.getTime());
        }

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }

        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            // A Boolean becomes 1 or 0. A null value leaves the slot NULL, which is read back as
            // null, a third state distinct from false.
            stmt.bindLong(12, deleteFlag ? 1L: 0L);
        }

        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            stmt.bindLong(13, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column. The offset shifts every column index, so this entity's
        // columns need not begin at cursor index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpNotification readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, passing constructor arguments in column order. Every
        // column goes through isNull, so SQL NULL becomes a Java null rather than 0 or false.
        // Boolean columns read any nonzero value as true; a stored 2 gives true.
        ZpNotification entity = new ZpNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // scannedPaletteColor
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromUserPtr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPtr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // scannedCardImageStr
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // potraitImageStr
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // createdAt
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updatedAt
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // deleteFlag
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // syncState
        );
        // The load hook runs only after every field has been set.
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpNotification entity, int offset) {
        // Refills an existing entity in place, using the same offsets and NULL handling as the
        // constructor path, then runs the same load hook.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setScannedPaletteColor(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromUserPtr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPtr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setScannedCardImageStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPotraitImageStr(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdatedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeleteFlag(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSyncState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpNotification entity, long rowId) {
        // The key is the entity's own text id, so the SQLite rowId from the insert is ignored and
        // the entity is left unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpNotification entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports true to AbstractDao for every entity of this type.
        return true;
    }

}
