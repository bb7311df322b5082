/*
 * Maps ImagePool entities to a four-column SQLite table through greenDAO, keyed by a text id
 * rather than the SQLite row id. createTable and dropTable are static schema helpers, and the base
 * AbstractDao drives the rest: it calls bindValues to turn an entity into statement parameters on
 * write, and readEntity or readKey to rebuild one from a cursor on load. Properties, the CREATE
 * statement, the binding indexes and the cursor offsets share the column positions, so all four
 * must change together.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ImagePool;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "IMAGE_POOL": the local files of uploaded images.
 */
public class ImagePoolDao extends AbstractDao<ImagePool, String> {

    public static final String TABLENAME = "IMAGE_POOL";

    /**
     * Properties of entity ImagePool.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position and equals the cursor offset used when
         * reading. The statement binding index is that number plus one because SQLite bindings
         * start at 1, so Id is bound at 1 and OriFile at 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property File = new Property(2, String.class, "file", false, "FILE");
        public final static Property OriFile = new Property(3, String.class, "oriFile", false, "ORI_FILE");
    };

    public ImagePoolDao(DaoConfig config) {
        super(config);
    }

    public ImagePoolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does
        // nothing on a database that already has the table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'IMAGE_POOL' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'FILE' TEXT," + // 2: file
                "'ORI_FILE' TEXT);"); // 3: oriFile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMAGE_POOL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ImagePool entity) {
        // The statement is reused for each entity and a binding stays until it is cleared, so
        // without this a null field would be written with the previous entity's value instead of
        // NULL.
        stmt.clearBindings();
        // Runs the entity's hook before any getter is read, so any values the hook sets are the
        // ones stored.
        entity.onBeforeSave();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(3, file);
        }

        String oriFile = entity.getOriFile();
        if (oriFile != null) {
            stmt.bindString(4, oriFile);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ImagePool readEntity(Cursor cursor, int offset) {
        ImagePool entity = new ImagePool( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // oriFile
        );
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImagePool entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriFile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ImagePool entity, long rowId) {
        // The key is the text id the entity already carries, so the SQLite row id returned by the
        // insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ImagePool entity) {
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
