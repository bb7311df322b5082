/*
 * Stores ZpInvite objects in the ZP_INVITE SQLite table through greenDAO's AbstractDao, keyed by a
 * caller-assigned String id. It writes twelve columns in a fixed order, and that order is shared
 * by the Properties list, the CREATE TABLE text, the 1-based bind positions in bindValues and the
 * 0-based cursor offsets in readEntity. A save runs the entity's onBeforeSave hook before fields
 * are read. A load runs onAfterLoad after all fields are filled. The three pointer columns are
 * plain TEXT with no foreign key, so the schema does not check what they refer to.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpInvite;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_INVITE".
 */
public class ZpInviteDao extends AbstractDao<ZpInvite, String> {

    /**
     * This must match the quoted 'ZP_INVITE' in createTable and dropTable, which repeat the name
     * as literals.
     */
    public static final String TABLENAME = "ZP_INVITE";

    /**
     * Properties of entity ZpInvite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal gives both the column position and the cursor offset, and the bind index is
         * the ordinal plus one. For example, State has ordinal 3, binds at 4 and is read at offset
         * + 3.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property ToEmail = new Property(1, String.class, "toEmail", false, "TO_EMAIL");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        /**
         * State is an Integer column, written with bindLong and read with getInt. A null State
         * stays NULL instead of becoming 0.
         */
        public final static Property State = new Property(3, Integer.class, "state", false, "STATE");
        public final static Property ScannedCardSaved = new Property(4, Boolean.class, "scannedCardSaved", false, "SCANNED_CARD_SAVED");
        public final static Property FromCardPtr = new Property(5, String.class, "fromCardPtr", false, "FROM_CARD_PTR");
        public final static Property FromUserPtr = new Property(6, String.class, "fromUserPtr", false, "FROM_USER_PTR");
        public final static Property ScannedCardPtr = new Property(7, String.class, "scannedCardPtr", false, "SCANNED_CARD_PTR");
        /**
         * Timestamps are kept as epoch milliseconds in INTEGER columns, converted by getTime() on
         * write and by new Date(long) on read.
         */
        public final static Property CreatedAt = new Property(8, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(9, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property DeleteFlag = new Property(10, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property SyncState = new Property(11, Integer.class, "syncState", false, "SYNC_STATE");
    };

    public ZpInviteDao(DaoConfig config) {
        super(config);
    }

    /**
     * This constructor form also passes the owning DaoSession to the base class.
     */
    public ZpInviteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so creating an existing table with ifNotExists false
        // fails inside execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZP_INVITE' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TO_EMAIL' TEXT," + // 1: toEmail
                "'MESSAGE' TEXT," + // 2: message
                "'STATE' INTEGER," + // 3: state
                "'SCANNED_CARD_SAVED' INTEGER," + // 4: scannedCardSaved
                "'FROM_CARD_PTR' TEXT," + // 5: fromCardPtr
                "'FROM_USER_PTR' TEXT," + // 6: fromUserPtr
                "'SCANNED_CARD_PTR' TEXT," + // 7: scannedCardPtr
                "'CREATED_AT' INTEGER," + // 8: createdAt
                "'UPDATED_AT' INTEGER," + // 9: updatedAt
                "'DELETE_FLAG' INTEGER," + // 10: deleteFlag
                "'SYNC_STATE' INTEGER);"); // 11: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table is a no-op rather than an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_INVITE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpInvite entity) {
        // Clears old parameter values so that every field skipped below for being null is written
        // as NULL, not as whatever a reused statement held from an earlier entity.
        stmt.clearBindings();
        // onBeforeSave runs before the getters, so any field it sets is included in this write.
        entity.onBeforeSave();

        String id = entity.getId();
        // With no id, parameter 1 stays NULL, and the NOT NULL primary key makes the insert fail.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String toEmail = entity.getToEmail();
        if (toEmail != null) {
            stmt.bindString(2, toEmail);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }

        Integer state = entity.getState();
        if (state != null) {
            // The Integer is unboxed and widened to long, so a state of 2 binds as 2L.
            stmt.bindLong(4, state);
        }

        Boolean scannedCardSaved = entity.getScannedCardSaved();
        if (scannedCardSaved != null) {
            // scannedCardSaved becomes 1 for true and 0 for false, while null leaves the column
            // NULL, so three distinct values can be stored.
            stmt.bindLong(5, scannedCardSaved ? 1L: 0L);
        }

        String fromCardPtr = entity.getFromCardPtr();
        if (fromCardPtr != null) {
            stmt.bindString(6, fromCardPtr);
        }

        String fromUserPtr = entity.getFromUserPtr();
        if (fromUserPtr != null) {
            stmt.bindString(7, fromUserPtr);
        }

        String scannedCardPtr = entity.getScannedCardPtr();
        if (scannedCardPtr != null) {
            stmt.bindString(8, scannedCardPtr);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(9, createdAt.getTime());
        }

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(10, updatedAt.getTime());
        }

        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindLong(11, deleteFlag ? 1L: 0L);
        }

        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            // The last column binds at 12, one past its ordinal of 11.
            stmt.bindLong(12, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, so callers can get an id without building the
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpInvite readEntity(Cursor cursor, int offset) {
        // Builds a new ZpInvite from twelve columns in ordinal order. Each column is checked for
        // NULL first, so missing values come back as null objects instead of 0, false or an
        // epoch-zero Date.
        ZpInvite entity = new ZpInvite( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // toEmail
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // state
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // scannedCardSaved
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromCardPtr
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fromUserPtr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // scannedCardPtr
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // createdAt
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // updatedAt
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // deleteFlag
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // syncState
        );
        // This is called last, once every constructor argument has been filled from the row.
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpInvite entity, int offset) {
        // Overwrites every field of the given instance from the row, applying the same conversions
        // as the constructor-based readEntity, and then runs onAfterLoad.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setToEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setScannedCardSaved(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setFromCardPtr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFromUserPtr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setScannedCardPtr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedAt(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUpdatedAt(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setDeleteFlag(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSyncState(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpInvite entity, long rowId) {
        // The primary key is text chosen before insert, so the numeric rowId is not used, and the
        // entity's own id is returned unchanged.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpInvite entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that ZpInvite can be modified in place, matching the setter-based
        // readEntity.
        return true;
    }

}
