/*
 * Maps ZpEvent objects to rows of the ZP_EVENT SQLite table through the greenDAO AbstractDao base,
 * keyed by a String id that the caller sets. createTable and dropTable manage the schema. On save
 * the base class calls bindValues to copy fields into a prepared statement, and on load it calls
 * readKey or readEntity on cursor rows. The Properties ordinals, the CREATE TABLE column order,
 * the bind indices and the cursor offsets all follow one column order, so adding or moving a
 * column means changing all four together.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_EVENT".
 */
public class ZpEventDao extends AbstractDao<ZpEvent, String> {

    /**
     * The createTable and dropTable SQL spell this name out instead of using the constant, so
     * renaming the table means editing all three places.
     */
    public static final String TABLENAME = "ZP_EVENT";

    /**
     * Properties of entity ZpEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is also the column's position in CREATE TABLE and its cursor offset. Its
         * bind index in bindValues is one higher because SQLite numbers parameters from 1, so
         * SyncState, with ordinal 10, binds at 11. Only Id is flagged as the primary key, and it
         * maps to the _id column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Code = new Property(3, String.class, "code", false, "CODE");
        public final static Property OwnerPtr = new Property(4, String.class, "ownerPtr", false, "OWNER_PTR");
        public final static Property IsActive = new Property(5, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property Attending = new Property(6, Integer.class, "attending", false, "ATTENDING");
        /**
         * Date properties live in INTEGER columns that hold Date.getTime() milliseconds, so a
         * createdAt of 1500 ms is stored as 1500 and read back as new Date(1500).
         */
        public final static Property CreatedAt = new Property(7, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(8, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property DeleteFlag = new Property(9, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property SyncState = new Property(10, Integer.class, "syncState", false, "SYNC_STATE");
    };

    public ZpEventDao(DaoConfig config) {
        super(config);
    }

    public ZpEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZP_EVENT' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'DESCRIPTION' TEXT," + // 2: description
                "'CODE' TEXT," + // 3: code
                "'OWNER_PTR' TEXT," + // 4: ownerPtr
                "'IS_ACTIVE' INTEGER," + // 5: isActive
                "'ATTENDING' INTEGER," + // 6: attending
                "'CREATED_AT' INTEGER," + // 7: createdAt
                "'UPDATED_AT' INTEGER," + // 8: updatedAt
                "'DELETE_FLAG' INTEGER," + // 9: deleteFlag
                "'SYNC_STATE' INTEGER);"); // 10: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_EVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpEvent entity) {
        // Bindings are cleared first because a null field below is simply left unbound. Only a
        // cleared parameter goes to SQLite as NULL; otherwise a reused statement would keep the
        // previous entity's value.
        stmt.clearBindings();
        // This runs before any getter, so whatever onBeforeSave changes on the entity is what gets
        // written.
        entity.onBeforeSave();

        String id = entity.getId();
        // A null id leaves parameter 1 as NULL, and the NOT NULL primary key on _id then rejects
        // the insert.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(4, code);
        }

        String ownerPtr = entity.getOwnerPtr();
        if (ownerPtr != null) {
            stmt.bindString(5, ownerPtr);
        }

        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            // Booleans are written as 1 or 0, and readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(6, isActive ? 1L: 0L);
        }

        Integer attending = entity.getAttending();
        if (attending != null) {
            stmt.bindLong(7, attending);
        }

        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(8, createdAt.getTime());
        }

        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(9, updatedAt.getTime());
        }

        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindLong(10, deleteFlag ? 1L: 0L);
        }

        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            stmt.bindLong(11, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row, so the key is at offset + 0.
        // A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpEvent readEntity(Cursor cursor, int offset) {
        // Builds the entity from eleven consecutive columns starting at offset, passed in ordinal
        // order to the ZpEvent constructor. A NULL column becomes null rather than 0 or false, so
        // a title that was left unbound on save reads back as null.
        ZpEvent entity = new ZpEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ownerPtr
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isActive
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // attending
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // createdAt
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // updatedAt
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // deleteFlag
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // syncState
        );
        // This runs only after every field is set, so onAfterLoad sees the complete row.
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpEvent entity, int offset) {
        // Refills an existing instance through its setters, using the same per-column conversions
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwnerPtr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsActive(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAttending(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setUpdatedAt(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setDeleteFlag(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setSyncState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpEvent entity, long rowId) {
        // The key is the String id supplied by the caller, so the SQLite rowId returned by the
        // insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpEvent entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Reports to the base class that ZpEvent instances are updatable, which matches the
        // setters used by the three-argument readEntity.
        return true;
    }

}
