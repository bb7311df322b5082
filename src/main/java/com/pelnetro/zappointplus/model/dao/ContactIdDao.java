/*
 * Maps ContactId entities to the CONTACT_ID SQLite table through greenDAO, keyed by a text id. The
 * column order fixed in Properties is shared by createTable, the 1-based bind indexes in
 * bindValues and the cursor offsets in the read methods, so all four must change together.
 * AbstractDao calls bindValues when writing and the read methods when loading, and uses getKey and
 * updateKeyAfterInsert to track entities in the identity scope.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ContactId;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ContactIdDao extends AbstractDao<ContactId, String> {

    public static final String TABLENAME = "CONTACT_ID";

    /**
     * Properties of entity ContactId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset and, plus one, the bind index; the true flag marks
         * _id as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property CardId = new Property(1, String.class, "cardId", false, "CARD_ID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property ContactId = new Property(3, String.class, "contactId", false, "CONTACT_ID");
    };


    public ContactIdDao(DaoConfig config) {
        super(config);
    }
    
    public ContactIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, which lets
        // DaoMaster recreate only the tables an upgrade dropped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTACT_ID' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'CARD_ID' TEXT," + // 1: cardId
                "'ACCOUNT' TEXT," + // 2: account
                "'CONTACT_ID' TEXT);"); // 3: contactId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTACT_ID'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContactId entity) {
        // The statement is reused, and a null field is skipped below, so without clearing it would
        // keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // Runs before the getters, so any change the entity makes to itself on save is what gets
        // written.
        entity.onBeforeSave();
 
        String id = entity.getId();
        if (id != null) {
            // A null id stays unbound and reaches SQLite as NULL, which the NOT NULL primary key
            // rejects.
            stmt.bindString(1, id);
        }
 
        String cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindString(2, cardId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(4, contactId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets these columns be read from a cursor where they don't start at column 0;
        // the key is column offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContactId readEntity(Cursor cursor, int offset) {
        ContactId entity = new ContactId( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // contactId
        );
        entity.onAfterLoad();
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContactId entity, int offset) {
        // Sets every field, nulls included, so no stale value survives a reload into the same
        // instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCardId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContactId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.onAfterLoad();
    }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ContactId entity, long rowId) {
        // The key is the entity's own string id, not the SQLite rowid, so rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ContactId entity) {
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
