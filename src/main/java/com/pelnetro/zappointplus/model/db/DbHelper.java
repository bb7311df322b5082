/*
 * Opens the writable SQLite database named zappie through greenDAO's DaoMaster and keeps one
 * DaoSession on it for the lifetime of this object.
 */
package com.pelnetro.zappointplus.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnetro.zappointplus.model.dao.DaoMaster;
import com.pelnetro.zappointplus.model.dao.DaoSession;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DbHelper {
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    @Inject
    public DbHelper(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "zappie", null);
        // getWritableDatabase creates or upgrades the database file on the calling thread, so
        // constructing this helper does disk work.
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
