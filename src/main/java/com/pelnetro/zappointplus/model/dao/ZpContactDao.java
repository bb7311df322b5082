/*
 * Stores ZpContact entities in a six-column SQLite table through greenDAO's AbstractDao; each
 * entity has a text id, a numeric contact id, a name, a data string, a type string and a photo
 * URI. bindValues writes an entity's fields as statement parameters, and readEntity or readKey
 * rebuild it from a cursor, both following the column order in Properties and createTable.
 * upgradeToV63 brings an older table up to that same layout by adding the photo column.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpContact;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ZP_CONTACT": the phone contacts offered in the pickers.
 */
public class ZpContactDao extends AbstractDao<ZpContact, String> {

    public static final String TABLENAME = "ZP_CONTACT";

    /**
     * Properties of entity ZpContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        /**
         * contactId is a nullable Long stored as INTEGER; the primary key is the separate text id,
         * not this number.
         */
        public final static Property ContactId = new Property(1, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property PhotoUri = new Property(5, String.class, "photoUri", false, "PHOTO_URI");
    };

    public ZpContactDao(DaoConfig config) {
        super(config);
    }

    public ZpContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZP_CONTACT' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'CONTACT_ID' INTEGER," + // 1: contactId
                "'NAME' TEXT," + // 2: name
                "'DATA' TEXT," + // 3: data
                "'TYPE' TEXT," + // 4: type
                "'PHOTO_URI' TEXT);"); // 5: photoUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_CONTACT'";
        db.execSQL(sql);
    }

    /** Version 63 added the contact photo. */
    public static void upgradeToV63(SQLiteDatabase db) {
        // SQLite's ALTER TABLE ADD COLUMN appends the column last, which matches PHOTO_URI's
        // position 5 in createTable. It fails if the column already exists, so it runs only on
        // older tables. Existing rows get NULL and load with a null photo URI.
        db.execSQL("ALTER TABLE 'ZP_CONTACT' ADD COLUMN 'PHOTO_URI' TEXT");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ZpContact entity) {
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

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String photoUri = entity.getPhotoUri();
        if (photoUri != null) {
            stmt.bindString(6, photoUri);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ZpContact readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its position, so the same code works when the
        // entity's columns start partway through a wider row. Each column is checked for NULL
        // first because the typed getters cannot return null, so a contact without a photo loads a
        // null photoUri.
        ZpContact entity = new ZpContact( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // photoUri
        );
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpContact entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // path, then runs the same load hook.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhotoUri(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpContact entity, long rowId) {
        // The key is the text id the entity already carries, so the SQLite row id returned by the
        // insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(ZpContact entity) {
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
