/*
 * Persists ZpNote objects in the ZP_NOTE table through greenDAO's AbstractDao, identified by a
 * String id that the caller must set. Thirteen columns share one order across the Properties
 * ordinals, the CREATE TABLE statement, the bind positions (ordinal + 1) and the cursor offsets
 * (offset + ordinal). bindValues runs onBeforeSave and then binds each non-null field, leaving
 * nulls as SQL NULL. readEntity decodes each column, turning INTEGER 1/0 into Boolean and
 * milliseconds into Date, and calls onAfterLoad once the entity is complete.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpNote;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_NOTE": the notes written on cards.
 */
public class ZpNoteDao extends AbstractDao<ZpNote, String> {

    /**
     * This constant is not used by the SQL below, which writes 'ZP_NOTE' out directly, so a rename
     * has to update every copy.
     */
    public static final String TABLENAME = "ZP_NOTE";

    /**
     * Properties of entity ZpNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Because each ordinal is a column index, SyncState at 12 is read at offset + 12 and bound
         * at 13. Id is the only primary-key property.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        /**
         * IsSystemItem is a Boolean stored as an INTEGER of 1 or 0, or NULL when unset.
         */
        public final static Property IsSystemItem = new Property(2, Boolean.class, "isSystemItem", false, "IS_SYSTEM_ITEM");
        /**
         * WrittenTime is stored as Date milliseconds in an INTEGER column, just like CreatedAt and
         * UpdatedAt.
         */
        public final static Property WrittenTime = new Property(3, java.util.Date.class, "writtenTime", false, "WRITTEN_TIME");
        public final static Property ImageFileStr = new Property(4, String.class, "imageFileStr", false, "IMAGE_FILE_STR");
        public final static Property CardPtr = new Property(5, String.class, "cardPtr", false, "CARD_PTR");
        public final static Property UserPtr = new Property(6, String.class, "userPtr", false, "USER_PTR");
        /**
         * LocalId and LocalImage are ordinary nullable TEXT columns. Only Id is the table key.
         */
        public final static Property LocalId = new Property(7, String.class, "localId", false, "LOCAL_ID");
        public final static Property LocalImage = new Property(8, String.class, "localImage", false, "LOCAL_IMAGE");
        public final static Property CreatedAt = new Property(9, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(10, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property DeleteFlag = new Property(11, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property SyncState = new Property(12, Integer.class, "syncState", false, "SYNC_STATE");
    };

    public ZpNoteDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also gives the base class the DaoSession this DAO belongs to.
     */
    public ZpNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so the call is harmless on a database that already has
        // the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column list must stay in ordinal order, because bindValues and readEntity address
        // columns by position rather than by name.
        db.execSQL("CREATE TABLE " + constraint + "'ZP_NOTE' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TEXT' TEXT," + // 1: text
                "'IS_SYSTEM_ITEM' INTEGER," + // 2: isSystemItem
                "'WRITTEN_TIME' INTEGER," + // 3: writtenTime
                "'IMAGE_FILE_STR' TEXT," + // 4: imageFileStr
                "'CARD_PTR' TEXT," + // 5: cardPtr
                "'USER_PTR' TEXT," + // 6: userPtr
                "'LOCAL_ID' TEXT," + // 7: localId
                "'LOCAL_IMAGE' TEXT," + // 8: localImage
                "'CREATED_AT' INTEGER," + // 9: createdAt
                "'UPDATED_AT' INTEGER," + // 10: updatedAt
                "'DELETE_FLAG' INTEGER," + // 11: deleteFlag
                "'SYNC_STATE' INTEGER);"); // 12: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_NOTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpNote entity) {
        // Clears every parameter so that any field skipped below for being null is sent as NULL,
        // not as a value kept from an earlier use of the statement.
        stmt.clearBindings();
        // Called before the fields are read, so values that onBeforeSave assigns, such as
        // timestamps if it sets them, reach the database.
        entity.onBeforeSave();

        String id = entity.getId();
        // The id is required in practice, because a NULL _id breaks the NOT NULL primary key on
        // insert.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }

        Boolean isSystemItem = entity.getIsSystemItem();
        if (isSystemItem != null) {
            // true binds 1 and false binds 0. On read, getShort(...) != 0 maps 1 back to true.
            stmt.bindLong(3, isSystemItem ? 1L: 0L);
        }

        java.util.Date writtenTime = entity.getWrittenTime();
        if (writtenTime != null) {
            // A writtenTime of 60000 ms binds as 60000 at position 4 and reads back as new
            // Date(60000).
            stmt.bindLong(4, writtenTime.getTime());
        }

        String imageFileStr = entity.getImageFileStr();
        if (imageFileStr != null) {
            stmt.bindString(5, imageFileStr);
        }

        String cardPtr = entity.getCardPtr();
        if (cardPtr != null) {
            stmt.bindString(6, cardPtr);
        }

        String userPtr = entity.getUserPtr();
        if (userPtr != null) {
            stmt.bindString(7, userPtr);
        }

        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(8, localId);
        }

        String localImage = entity.getLocalImage();
        if (localImage != null) {
            stmt.bindString(9, localImage);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(10, createdAt.getTime());
        }

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(11, updatedAt.getTime());
        }

        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindLong(12, deleteFlag ? 1L: 0L);
        }

        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            // syncState is unboxed and bound as a long at position 13, the last parameter.
            stmt.bindLong(13, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, at offset + 0, returning null if
        // it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpNote readEntity(Cursor cursor, int offset) {
        // Builds the note from thirteen columns after offset, passed to the ZpNote constructor in
        // ordinal order. Every column is checked with isNull first, so a missing writtenTime stays
        // null rather than becoming new Date(0).
        ZpNote entity = new ZpNote( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isSystemItem
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // writtenTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageFileStr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cardPtr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPtr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // localImage
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // createdAt
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updatedAt
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // deleteFlag
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // syncState
        );
        // onAfterLoad runs after the constructor has received every column.
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpNote entity, int offset) {
        // Updates an existing note in place, field by field, with the same null checks and
        // conversions as the constructor form, and then calls onAfterLoad.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsSystemItem(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setWrittenTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setImageFileStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardPtr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPtr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocalImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreatedAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setUpdatedAt(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDeleteFlag(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSyncState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpNote entity, long rowId) {
        // rowId plays no part in this table's key, so the text id already on the entity is
        // returned.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpNote entity) {
        // For a null entity the key is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports ZpNote as updatable to the base class, which matches the setter-based readEntity
        // above.
        return true;
    }

}
