/*
 * Stores ZpEventCard entities in a thirteen-column SQLite table keyed by a text id through
 * greenDAO's AbstractDao. Each entity holds a status, a full name, a company name and a title, a
 * card id, a user pointer string, a card image URL, an event id and an event name, two boolean
 * flags and a sync state. bindValues writes an entity as statement parameters, and readEntity or
 * readKey rebuild one from a cursor, all in the column order Properties and createTable declare.
 * Most columns are text; the two flags are kept as INTEGER 1 or 0, and the sync state is kept as
 * INTEGER.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpEventCard;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_EVENT_CARD": the people met at events.
 */
public class ZpEventCardDao extends AbstractDao<ZpEventCard, String> {

    public static final String TABLENAME = "ZP_EVENT_CARD";

    /**
     * Properties of entity ZpEventCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions here run 0 to 12, binding indexes run 1 to 13 and cursor offsets run 0 to 12.
         * Adding a column therefore means extending Properties, createTable, bindValues and both
         * readEntity methods at the same position.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        public final static Property FullName = new Property(2, String.class, "fullName", false, "FULL_NAME");
        public final static Property CompanyName = new Property(3, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property CardId = new Property(5, String.class, "cardId", false, "CARD_ID");
        /**
         * userPtr is a plain text column with no foreign key in createTable, so whatever reference
         * it holds is stored as a string and is not checked against any table.
         */
        public final static Property UserPtr = new Property(6, String.class, "userPtr", false, "USER_PTR");
        public final static Property CardImageUrl = new Property(7, String.class, "cardImageUrl", false, "CARD_IMAGE_URL");
        public final static Property EventId = new Property(8, String.class, "eventId", false, "EVENT_ID");
        public final static Property EventName = new Property(9, String.class, "eventName", false, "EVENT_NAME");
        /**
         * Both flags are nullable Booleans stored as INTEGER, so each can be true, false or unset.
         */
        public final static Property NewUpdate = new Property(10, Boolean.class, "newUpdate", false, "NEW_UPDATE");
        public final static Property Readed = new Property(11, Boolean.class, "readed", false, "READED");
        public final static Property SyncState = new Property(12, Integer.class, "syncState", false, "SYNC_STATE");
    };

    public ZpEventCardDao(DaoConfig config) {
        super(config);
    }

    public ZpEventCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZP_EVENT_CARD' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'STATUS' TEXT," + // 1: status
                "'FULL_NAME' TEXT," + // 2: fullName
                "'COMPANY_NAME' TEXT," + // 3: companyName
                "'TITLE' TEXT," + // 4: title
                "'CARD_ID' TEXT," + // 5: cardId
                "'USER_PTR' TEXT," + // 6: userPtr
                "'CARD_IMAGE_URL' TEXT," + // 7: cardImageUrl
                "'EVENT_ID' TEXT," + // 8: eventId
                "'EVENT_NAME' TEXT," + // 9: eventName
                "'NEW_UPDATE' INTEGER," + // 10: newUpdate
                "'READED' INTEGER," + // 11: readed
                "'SYNC_STATE' INTEGER);"); // 12: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_EVENT_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpEventCard entity) {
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

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }

        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(3, fullName);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindString(6, cardId);
        }

        String userPtr = entity.getUserPtr();
        if (userPtr != null) {
            stmt.bindString(7, userPtr);
        }

        String cardImageUrl = entity.getCardImageUrl();
        if (cardImageUrl != null) {
            stmt.bindString(8, cardImageUrl);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(9, eventId);
        }

        String eventName = entity.getEventName();
        if (eventName != null) {
            stmt.bindString(10, eventName);
        }

        Boolean newUpdate = entity.getNewUpdate();
        if (newUpdate != null) {
            // newUpdate and readed are each stored as 1 for true and 0 for false; a null flag
            // leaves its column NULL, which reads back as null rather than false.
            stmt.bindLong(11, newUpdate ? 1L: 0L);
        }

        Boolean readed = entity.getReaded();
        if (readed != null) {
            stmt.bindLong(12, readed ? 1L: 0L);
        }

        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            // syncState is bound as a long but read back with getInt, so stored values must fit in
            // an int.
            stmt.bindLong(13, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpEventCard readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its position, so the same code works when the
        // entity's columns start partway through a wider row. For example, with offset 0, readed
        // comes from column 11 and syncState from column 12. The NULL checks come first because
        // the typed getters cannot return null.
        ZpEventCard entity = new ZpEventCard( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fullName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cardId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userPtr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cardImageUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // eventId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // eventName
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // newUpdate
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // readed
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // syncState
        );
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpEventCard entity, int offset) {
        // Fills an existing instance in place, using the same column mapping and flag conversion
        // as the constructor path, then runs the same load hook.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFullName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserPtr(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCardImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEventId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEventName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNewUpdate(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setReaded(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSyncState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpEventCard entity, long rowId) {
        // The key is the text id the entity already carries, so the SQLite row id returned by the
        // insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpEventCard entity) {
        // Returns null for a null entity instead of throwing, so callers can ask for a key without
        // checking the entity first.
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
