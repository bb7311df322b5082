/*
 * Maps ZpPushCenter objects to the 25-column ZP_PUSH_CENTER SQLite table for greenDAO's
 * AbstractDao, using the text id as the key. The static methods create or drop the table.
 * bindValues copies the entity's getters into a prepared statement for inserts and updates.
 * readKey and the two readEntity methods rebuild values from a cursor row. Correctness depends on
 * one fixed order shared by Properties ordinals, the createTable column list, the statement
 * parameter indices (ordinal plus one) and the cursor offsets (offset plus ordinal). SQL NULL and
 * Java null map onto each other in both directions for every field.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpPushCenter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_PUSH_CENTER".
 */
public class ZpPushCenterDao extends AbstractDao<ZpPushCenter, String> {

    /**
     * Table name constant. The SQL strings in createTable and dropTable repeat the name literally,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "ZP_PUSH_CENTER";

    /**
     * Properties of entity ZpPushCenter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, key flag and column name. The
         * ordinal is the position used both in the column list and when reading a row, so it must
         * match createTable exactly.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property DataObjectId = new Property(1, String.class, "dataObjectId", false, "DATA_OBJECT_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        /**
         * IsRead is a Boolean held in an INTEGER column as 1, 0 or NULL.
         */
        public final static Property IsRead = new Property(3, Boolean.class, "isRead", false, "IS_READ");
        public final static Property State = new Property(4, Integer.class, "state", false, "STATE");
        public final static Property ToEmail = new Property(5, String.class, "toEmail", false, "TO_EMAIL");
        public final static Property Message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property FromName = new Property(8, String.class, "fromName", false, "FROM_NAME");
        public final static Property FullName = new Property(9, String.class, "fullName", false, "FULL_NAME");
        public final static Property EventName = new Property(10, String.class, "eventName", false, "EVENT_NAME");
        public final static Property Status = new Property(11, String.class, "status", false, "STATUS");
        public final static Property UserPtr = new Property(12, String.class, "userPtr", false, "USER_PTR");
        public final static Property FromUserPtr = new Property(13, String.class, "fromUserPtr", false, "FROM_USER_PTR");
        public final static Property FromCardPtr = new Property(14, String.class, "fromCardPtr", false, "FROM_CARD_PTR");
        public final static Property CardPtr = new Property(15, String.class, "cardPtr", false, "CARD_PTR");
        public final static Property ScannedCardPtr = new Property(16, String.class, "scannedCardPtr", false, "SCANNED_CARD_PTR");
        public final static Property EventStr = new Property(17, String.class, "eventStr", false, "EVENT_STR");
        public final static Property FromCardImageStr = new Property(18, String.class, "fromCardImageStr", false, "FROM_CARD_IMAGE_STR");
        public final static Property PotraitImageStr = new Property(19, String.class, "potraitImageStr", false, "POTRAIT_IMAGE_STR");
        public final static Property ScannedCardImageStr = new Property(20, String.class, "scannedCardImageStr", false, "SCANNED_CARD_IMAGE_STR");
        /**
         * CreatedAt and UpdatedAt are Dates held in INTEGER columns as epoch milliseconds.
         */
        public final static Property CreatedAt = new Property(21, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(22, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property DeleteFlag = new Property(23, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
        /**
         * SyncState is the last ordinal, 24. It is statement parameter 25 and cursor column offset
         * + 24. A new field has to be added at the same position in Properties, createTable,
         * bindValues and both readEntity methods.
         */
        public final static Property SyncState = new Property(24, Integer.class, "syncState", false, "SYNC_STATE");
    };

    /**
     * Builds the DAO without a session; the next constructor also passes the DaoSession to
     * AbstractDao.
     */
    public ZpPushCenterDao(DaoConfig config) {
        super(config);
    }

    public ZpPushCenterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix lets repeated calls succeed. Without it, a second create on an
        // existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Twenty-five columns in ordinal order. Only _id carries constraints: PRIMARY KEY and NOT
        // NULL, so an entity with a null id cannot be stored. Booleans, the integer state, the
        // sync state and dates are INTEGER columns; everything else is TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'ZP_PUSH_CENTER' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'DATA_OBJECT_ID' TEXT," + // 1: dataObjectId
                "'TYPE' TEXT," + // 2: type
                "'IS_READ' INTEGER," + // 3: isRead
                "'STATE' INTEGER," + // 4: state
                "'TO_EMAIL' TEXT," + // 5: toEmail
                "'MESSAGE' TEXT," + // 6: message
                "'CONTENT' TEXT," + // 7: content
                "'FROM_NAME' TEXT," + // 8: fromName
                "'FULL_NAME' TEXT," + // 9: fullName
                "'EVENT_NAME' TEXT," + // 10: eventName
                "'STATUS' TEXT," + // 11: status
                "'USER_PTR' TEXT," + // 12: userPtr
                "'FROM_USER_PTR' TEXT," + // 13: fromUserPtr
                "'FROM_CARD_PTR' TEXT," + // 14: fromCardPtr
                "'CARD_PTR' TEXT," + // 15: cardPtr
                "'SCANNED_CARD_PTR' TEXT," + // 16: scannedCardPtr
                "'EVENT_STR' TEXT," + // 17: eventStr
                "'FROM_CARD_IMAGE_STR' TEXT," + // 18: fromCardImageStr
                "'POTRAIT_IMAGE_STR' TEXT," + // 19: potraitImageStr
                "'SCANNED_CARD_IMAGE_STR' TEXT," + // 20: scannedCardImageStr
                "'CREATED_AT' INTEGER," + // 21: createdAt
                "'UPDATED_AT' INTEGER," + // 22: updatedAt
                "'DELETE_FLAG' INTEGER," + // 23: deleteFlag
                "'SYNC_STATE' INTEGER);"); // 24: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_PUSH_CENTER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpPushCenter entity) {
        // Clearing comes first because any null field below is skipped, not bound. Once cleared, a
        // skipped slot is NULL instead of keeping a value left from an earlier entity bound to
        // this statement.
        stmt.clearBindings();
        // The save hook is called before any getter, so field values it changes are the ones that
        // get bound.
        entity.onBeforeSave();

        String id = entity.getId();
        if (id != null) {
            // Parameter index equals ordinal plus one: id is ordinal 0 and goes to parameter 1.
            stmt.bindString(1, id);
        }

        String dataObjectId = entity.getDataObjectId();
        if (dataObjectId != null) {
            stmt.bindString(2, dataObjectId);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // isRead is written as 1 for true and 0 for false. A null leaves parameter 4 unset, so
            // the column stores NULL.
            stmt.bindLong(4, isRead ? 1L: 0L);
        }

        Integer state = entity.getState();
        if (state != null) {
            // The boxed Integer state is unboxed and bound as a long.
            stmt.bindLong(5, state);
        }

        String toEmail = entity.getToEmail();
        if (toEmail != null) {
            // toEmail has ordinal 5 and therefore binds to parameter 6; when read back it comes
            // from cursor column offset + 5.
            stmt.bindString(6, toEmail);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }

        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(9, fromName);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(10, fullName);
        }

        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(11, eventName);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(12, status);
        }

        String userPtr = entity.getUserPtr();
        if (userPtr != null) {
            stmt.bindString(13, userPtr);
        }

        String fromUserPtr = entity.getFromUserPtr();
        if (fromUserPtr != null) {
            stmt.bindString(14, fromUserPtr);
        }

        String fromCardPtr = entity.getFromCardPtr();
        if (fromCardPtr != null) {
            stmt.bindString(15, fromCardPtr);
        }

        String cardPtr = entity.getCardPtr();
        if (cardPtr != null) {
            stmt.bindString(16, cardPtr);
        }

        String scannedCardPtr = entity.getScannedCardPtr();
        if (scannedCardPtr != null) {
            stmt.bindString(17, scannedCardPtr);
        }

        String eventStr = entity.getEventStr();
        if (eventStr != null) {
            stmt.bindString(18, eventStr);
        }

        String fromCardImageStr = entity.getFromCardImageStr();
        if (fromCardImageStr != null) {
            stmt.bindString(19, fromCardImageStr);
        }

        String potraitImageStr = entity.getPotraitImageStr();
        if (potraitImageStr != null) {
            stmt.bindString(20, potraitImageStr);
        }

        String scannedCardImageStr = entity.getScannedCardImageStr();
        if (scannedCardImageStr != null) {
            stmt.bindString(21, scannedCardImageStr);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // createdAt is stored as milliseconds since the epoch; a Date of 2000 ms is written as
            // 2000.
            stmt.bindLong(22, createdAt.getTime());
        }

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(23, updatedAt.getTime());
        }

        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            // deleteFlag follows the same 1/0/NULL encoding as isRead, at parameter 24.
            stmt.bindLong(24, deleteFlag ? 1L: 0L);
        }

        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            // syncState, ordinal 24, binds to parameter 25, the last one; there is one parameter
            // for each of the 25 columns.
            stmt.bindLong(25, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the text key at cursor column offset + 0, or null when that column is NULL; no
        // other column is read.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpPushCenter readEntity(Cursor cursor, int offset) {
        // Creates a new entity with constructor arguments in column order. A NULL column becomes
        // null; otherwise strings are read as text, booleans as getShort != 0 (so 3 reads as
        // true), integers with getInt, and dates as new Date built from the stored milliseconds.
        ZpPushCenter entity = new ZpPushCenter( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dataObjectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isRead
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // toEmail
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // content
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fromName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fullName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // eventName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userPtr
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fromUserPtr
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // fromCardPtr
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cardPtr
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // scannedCardPtr
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // eventStr
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fromCardImageStr
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // potraitImageStr
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // scannedCardImageStr
            cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)), // createdAt
            cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)), // updatedAt
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // deleteFlag
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24) // syncState
        );
        // The load hook runs after the constructor has received every column.
        entity.onAfterLoad();
        // The returned entity is a fresh object built from the row.
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpPushCenter entity, int offset) {
        // Overwrites every field of an existing entity from the row, including the id, with the
        // same offsets and null rules as the constructor path. Fields whose columns are NULL
        // become null rather than keeping their old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDataObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Any nonzero stored value for isRead sets true; 0 sets false; NULL sets null.
        entity.setIsRead(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setToEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFromName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFullName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEventName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserPtr(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFromUserPtr(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFromCardPtr(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCardPtr(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setScannedCardPtr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEventStr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFromCardImageStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPotraitImageStr(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setScannedCardImageStr(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // A stored 2000 becomes a Date 2000 ms after the epoch, reversing the getTime conversion
        // in bindValues.
        entity.setCreatedAt(cursor.isNull(offset + 21) ? null : new java.util.Date(cursor.getLong(offset + 21)));
        entity.setUpdatedAt(cursor.isNull(offset + 22) ? null : new java.util.Date(cursor.getLong(offset + 22)));
        entity.setDeleteFlag(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setSyncState(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        // The load hook runs last, after all 25 setters, as in the constructor path.
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpPushCenter entity, long rowId) {
        // The key comes from the entity's own id. The rowId that SQLite returns for the insert
        // plays no part, and nothing on the entity is changed.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpPushCenter entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returns true to AbstractDao, unconditionally.
        return true;
    }

}
