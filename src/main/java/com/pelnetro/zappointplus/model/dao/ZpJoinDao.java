/*
 * Keeps ZpJoin rows, each of which pairs an EVENT_PTR string with a USER_PTR string under its own
 * String id, in the ZP_JOIN table through greenDAO's AbstractDao. bindValues writes the three
 * fields at positions 1 to 3, and both readEntity forms read them back from cursor offsets 0 to 2.
 * The schema has no uniqueness or foreign key on the two pointer columns, so the same pair can
 * appear under different ids. Like the other entities, ZpJoin gets onBeforeSave before it is
 * written and onAfterLoad after it is read.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpJoin;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_JOIN".
 */
public class ZpJoinDao extends AbstractDao<ZpJoin, String> {

    /**
     * The SQL in createTable and dropTable repeats this name literally, so the two must be kept
     * equal by hand.
     */
    public static final String TABLENAME = "ZP_JOIN";

    /**
     * Properties of entity ZpJoin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id, EventPtr and UserPtr occupy columns 0, 1 and 2, and they bind at 1, 2 and 3 because
         * SQLite parameters start at 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property EventPtr = new Property(1, String.class, "eventPtr", false, "EVENT_PTR");
        public final static Property UserPtr = new Property(2, String.class, "userPtr", false, "USER_PTR");
    };

    public ZpJoinDao(DaoConfig config) {
        super(config);
    }

    public ZpJoinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists decides whether the CREATE statement tolerates an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZP_JOIN' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'EVENT_PTR' TEXT," + // 1: eventPtr
                "'USER_PTR' TEXT);"); // 2: userPtr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_JOIN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpJoin entity) {
        // Clearing first makes a null eventPtr or userPtr go in as NULL rather than a value left
        // over from an earlier bind.
        stmt.clearBindings();
        // Runs before the getters, so changes made in onBeforeSave are saved.
        entity.onBeforeSave();

        String id = entity.getId();
        // The _id column is NOT NULL, so an entity without an id cannot be inserted.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String eventPtr = entity.getEventPtr();
        if (eventPtr != null) {
            stmt.bindString(2, eventPtr);
        }

        String userPtr = entity.getUserPtr();
        if (userPtr != null) {
            stmt.bindString(3, userPtr);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the String at offset + 0, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpJoin readEntity(Cursor cursor, int offset) {
        // Creates the entity from the three columns after offset, with NULL columns turned into
        // null strings.
        ZpJoin entity = new ZpJoin( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventPtr
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userPtr
        );
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpJoin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEventPtr(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserPtr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpJoin entity, long rowId) {
        // Returns the caller's text id, since no rowId-based key is assigned.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpJoin entity) {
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
