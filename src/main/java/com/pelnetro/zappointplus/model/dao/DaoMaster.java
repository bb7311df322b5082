/*
 * Sets up the whole greenDAO database: it creates or drops every entity table, registers each DAO
 * class with the schema version, and hands out DaoSession objects built from that shared registry.
 * The nested helpers plug into Android's SQLiteOpenHelper: a new database gets all tables, while
 * an existing one at an older version runs a chain of per-version migration steps and is then
 * topped up with any missing table. Raising SCHEMA_VERSION is what makes Android call onUpgrade on
 * the next open.
 */
package com.pelnetro.zappointplus.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base DaoMaster; a stored database with a lower
     * version goes through DevOpenHelper.onUpgrade when opened.
     */
    public static final int SCHEMA_VERSION = 75;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Every DAO listed here also appears in dropAllTables and in the constructor's
        // registrations; a DAO left out of one list would have a table without a session DAO, or
        // the reverse.
        ZpUserDao.createTable(db, ifNotExists);
        ZpCardDao.createTable(db, ifNotExists);
        ZpNoteDao.createTable(db, ifNotExists);
        ZpNotificationDao.createTable(db, ifNotExists);
        ZpInviteDao.createTable(db, ifNotExists);
        ImagePoolDao.createTable(db, ifNotExists);
        ZpEventDao.createTable(db, ifNotExists);
        ZpJoinDao.createTable(db, ifNotExists);
        ZpEventCardDao.createTable(db, ifNotExists);
        ZpContactDao.createTable(db, ifNotExists);
        ZpPushCenterDao.createTable(db, ifNotExists);
        OcrQueueDao.createTable(db, ifNotExists);
        ContactIdDao.createTable(db, ifNotExists);
        ZpCategoryDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ZpUserDao.dropTable(db, ifExists);
        ZpCardDao.dropTable(db, ifExists);
        ZpNoteDao.dropTable(db, ifExists);
        ZpNotificationDao.dropTable(db, ifExists);
        ZpInviteDao.dropTable(db, ifExists);
        ImagePoolDao.dropTable(db, ifExists);
        ZpEventDao.dropTable(db, ifExists);
        ZpJoinDao.dropTable(db, ifExists);
        ZpEventCardDao.dropTable(db, ifExists);
        ZpContactDao.dropTable(db, ifExists);
        ZpPushCenterDao.dropTable(db, ifExists);
        OcrQueueDao.dropTable(db, ifExists);
        ContactIdDao.dropTable(db, ifExists);
        ZpCategoryDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because SQLiteOpenHelper leaves onUpgrade to subclasses; onCreate runs when Android
     * creates the database file for the first time.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // True adds IF NOT EXISTS, so the same call can run again after an upgrade without
            // failing on tables that survived it.
            createAllTables(db, true);
        }
    }
    
    /** Migrates older schema versions step by step, then creates any missing tables. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Each step tests oldVersion and then raises it, so a database several versions behind
            // falls through the later steps in turn. Example from 49: V50, V51, V52, drop
            // ZpEventCard (now 57), V58, V60, drop ZpContact (now 61), V64, V66, V69, v70, v71,
            // 73, 74 and both version-75 steps.
            if (oldVersion < 49) {
                ImagePoolDao.dropTable(db, true);
                oldVersion = 49;
            }
            if (oldVersion == 49) {
                ZpCardDao.upgradeToV50(db);
                oldVersion = 50;
            }
            if (oldVersion == 50) {
                ZpCardDao.upgradeToV51(db);
                oldVersion = 51;
            }
            if (oldVersion == 51) {
                ZpCardDao.upgradeToV52(db);
                oldVersion = 52;
            }
            if (oldVersion < 57) {
                ZpEventCardDao.dropTable(db, true);
                oldVersion = 57;
            }
            if (oldVersion == 57) {
                ZpCardDao.upgradeToV58(db);
                oldVersion = 58;
            }
            if (oldVersion < 60) {
                ZpCardDao.upgradeToV60(db);
                oldVersion = 60;
            }
            // Databases below 61 lose the ZpContact table and get a fresh one from onCreate, so
            // the version-63 step runs only for databases stored at 61 or 62.
            if (oldVersion < 61) {
                ZpContactDao.dropTable(db, true);
                oldVersion = 61;
            } else if (oldVersion < 63) {
                ZpContactDao.upgradeToV63(db);
                oldVersion = 63;
            }

            if (oldVersion < 64) {
                ZpCardDao.upgradeToV64(db);
                oldVersion = 64;
            }

            if (oldVersion < 66) {
                ZpCardDao.upgradeToV66(db);
                oldVersion = 66;
            }

            if (oldVersion == 67) {
                OcrQueueDao.upgradeToV68(db);
                oldVersion = 68;
            }

            // Versions 66 and 68 reach this step directly, 67 after the step above.
            if (oldVersion <= 68) {
                ZpCardDao.upgradeToV69(db);
                oldVersion = 69;
            }

            if (oldVersion == 69) {
                ZpCardDao.upgradeTov70(db);
                oldVersion = 70;
            }

            if (oldVersion == 70) {
                ZpCardDao.upgradeTov71(db);
                oldVersion = 71;
            }

            if (oldVersion < 73) {
                ZpCardDao.upgradeTo73(db);
                oldVersion = 73;
            }

            if (oldVersion < 74) {
                ZpCardDao.upgradeTo74(db);
                oldVersion = 74;
            }

            // oldVersion is not raised here because no later step tests it.
            if (oldVersion < 75) {
                ZpCardDao.upgradeTo75(db);
                OcrQueueDao.upgradeToV75(db);
            }

            // Recreates, with IF NOT EXISTS, the tables dropped above and any table added since
            // the stored version, leaving surviving tables and their rows in place.
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass builds one DAO's DaoConfig into daoConfigMap, which every session
     * later clones.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ZpUserDao.class);
        registerDaoClass(ZpCardDao.class);
        registerDaoClass(ZpNoteDao.class);
        registerDaoClass(ZpNotificationDao.class);
        registerDaoClass(ZpInviteDao.class);
        registerDaoClass(ImagePoolDao.class);
        registerDaoClass(ZpEventDao.class);
        registerDaoClass(ZpJoinDao.class);
        registerDaoClass(ZpEventCardDao.class);
        registerDaoClass(ZpContactDao.class);
        registerDaoClass(ZpPushCenterDao.class);
        registerDaoClass(OcrQueueDao.class);
        registerDaoClass(ContactIdDao.class);
        registerDaoClass(ZpCategoryDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session scope caches loaded entities per session, so loading the same key twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
