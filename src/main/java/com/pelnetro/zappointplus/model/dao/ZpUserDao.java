/*
 * Maps ZpUser objects to the ZP_USER SQLite table for greenDAO's AbstractDao, keyed by a text id.
 * Unlike the nullable boxed fields of the other tables, the face-user flag and face quota are Java
 * primitives in NOT NULL columns. They are therefore bound on every write and read without NULL
 * checks. The expiration date and user type remain nullable. Properties ordinals, the createTable
 * column order, parameter indices (ordinal plus one) and cursor offsets must stay aligned.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_USER".
 */
public class ZpUserDao extends AbstractDao<ZpUser, String> {

    public static final String TABLENAME = "ZP_USER";

    /**
     * Properties of entity ZpUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        /**
         * Primitive boolean and int types here match the NOT NULL columns in createTable.
         */
        public final static Property IsFaceUser = new Property(1, boolean.class, "isFaceUser", false, "IS_FACE_USER");
        public final static Property FaceQuota = new Property(2, int.class, "faceQuota", false, "FACE_QUOTA");
        public final static Property ExpirationDate = new Property(3, java.util.Date.class, "expirationDate", false, "EXPIRATION_DATE");
        public final static Property UserType = new Property(4, String.class, "userType", false, "USER_TYPE");
    };

    public ZpUserDao(DaoConfig config) {
        super(config);
    }

    public ZpUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_FACE_USER and FACE_QUOTA are declared NOT NULL, so every stored row has a value for
        // both; the readEntity methods rely on this when they skip isNull.
        db.execSQL("CREATE TABLE " + constraint + "'ZP_USER' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'IS_FACE_USER' INTEGER NOT NULL," + // 1: isFaceUser
                "'FACE_QUOTA' INTEGER NOT NULL," + // 2: faceQuota
                "'EXPIRATION_DATE' INTEGER," + // 3: expirationDate
                "'USER_TYPE' TEXT);"); // 4: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpUser entity) {
        // Bindings are cleared so that skipped nullable fields are written as NULL rather than
        // holding an earlier value. The save hook then runs before any getter is read.
        stmt.clearBindings();
        entity.onBeforeSave();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Always bound, because a primitive cannot be null: true gives 1 and false gives 0.
        stmt.bindLong(2, entity.getIsFaceUser() ? 1L: 0L);
        // faceQuota is widened from int to long for the INTEGER column.
        stmt.bindLong(3, entity.getFaceQuota());

        java.util.Date expirationDate = entity.getExpirationDate();
        if (expirationDate != null) {
            // Stored as epoch milliseconds; a null date leaves parameter 4 NULL.
            stmt.bindLong(4, expirationDate.getTime());
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(5, userType);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpUser readEntity(Cursor cursor, int offset) {
        // Columns 1 and 2 are read directly, without isNull, because their NOT NULL constraint
        // guarantees a value. Any nonzero flag reads as true; for example, 5 gives true.
        ZpUser entity = new ZpUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isFaceUser
            cursor.getInt(offset + 2), // faceQuota
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // expirationDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userType
        );
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The same direct reads as the constructor path, applied to an existing entity, followed
        // by the load hook.
        entity.setIsFaceUser(cursor.getShort(offset + 1) != 0);
        entity.setFaceQuota(cursor.getInt(offset + 2));
        entity.setExpirationDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUserType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpUser entity, long rowId) {
        // Returns the entity's text id. The insert's SQLite rowId is not used.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpUser entity) {
        // A null entity returns a null key rather than throwing.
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
