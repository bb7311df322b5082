/*
 * Answers contacts URIs from SQLite views over the raw_contacts and data tables, so a contact and
 * its display name are read through joins rather than stored.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's contacts provider (part of the host, which Robolectric does not have):
 * a small provider for the com.android.contacts authority that keeps raw contacts, their data rows
 * and the accounts' display settings in an in-memory database and answers the queries, inserts,
 * updates and deletes the app makes, with the ContactsContract columns it uses. A contact is one raw contact; its name is the
 * display name of its structured-name row. The test application registers it for runs and tests.
 */
public class LocalContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, RAW_CONTACTS = 3, RAW_CONTACT = 4, DATA = 5, PHONES = 6, EMAILS = 7,
            SETTINGS = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACT);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "raw_contacts/#", RAW_CONTACT);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/emails", EMAILS);
        MATCHER.addURI(authority, "settings", SETTINGS);
    }

    private static final String NAME = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = %s AND n.mimetype = '"
            + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' LIMIT 1)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes SQLite keep the database in memory, so every contact is lost when the
        // process ends, unlike the platform's provider, which keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_type TEXT, account_name TEXT, sourceid TEXT, deleted INTEGER DEFAULT 0,"
                        + " dirty INTEGER DEFAULT 0, version INTEGER DEFAULT 1, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0,"
                        + " is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0");
                for (int i = 1; i <= 15; i++) data.append(", data").append(i);
                db.execSQL(data.append(")").toString());
                db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT, ungrouped_visible INTEGER,"
                        + " should_sync INTEGER, PRIMARY KEY (account_name, account_type))");
                db.execSQL("CREATE VIEW raw_contacts_view AS SELECT raw_contacts.*, "
                        + String.format(NAME, "raw_contacts._id") + " AS display_name FROM raw_contacts");
                db.execSQL("CREATE VIEW contacts_view AS SELECT _id, _id AS name_raw_contact_id, display_name,"
                        + " display_name AS display_name_alt FROM raw_contacts_view WHERE deleted = 0");
                db.execSQL("CREATE VIEW data_view AS SELECT data.*, data.raw_contact_id AS contact_id, "
                        + String.format(NAME, "data.raw_contact_id") + " AS display_name, r.account_type,"
                        + " r.account_name, r.sourceid FROM data JOIN raw_contacts r ON r._id = data.raw_contact_id"
                        + " WHERE r.deleted = 0");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String view;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                view = "contacts_view";
                break;
            case CONTACT:
                view = "contacts_view";
                selection = where("_id = " + ContentUris.parseId(uri), selection);
                break;
            case RAW_CONTACTS:
                view = "raw_contacts_view";
                selection = forAccount(uri, selection);
                break;
            case RAW_CONTACT:
                view = "raw_contacts_view";
                selection = where("_id = " + ContentUris.parseId(uri), selection);
                break;
            case DATA:
                view = "data_view";
                break;
            case PHONES:
                view = "data_view";
                selection = where("mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", selection);
                break;
            case SETTINGS:
                view = "settings";
                break;
            case EMAILS:
                view = "data_view";
                selection = where("mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'", selection);
                break;
            default:
                // An unmatched URI gives a null cursor here, whereas the platform's contacts
                // provider throws IllegalArgumentException for an unknown URI.
                return null;
        }
        return helper.getReadableDatabase().query(view, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** The account that the URI's account_type and account_name parameters name, if any. */
    private static String forAccount(Uri uri, String selection) {
        String type = uri.getQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE);
        String name = uri.getQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME);
        if (type == null || name == null) return selection;
        return where("account_type = " + android.database.DatabaseUtils.sqlEscapeString(type)
                + " AND account_name = " + android.database.DatabaseUtils.sqlEscapeString(name), selection);
    }

    private static String where(String condition, String selection) {
        return selection == null || selection.isEmpty() ? condition : condition + " AND (" + selection + ")";
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == RAW_CONTACTS || match == RAW_CONTACT) return "raw_contacts";
        if (match == DATA) return "data";
        if (match == SETTINGS) return "settings";
        throw new IllegalArgumentException("not supported: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (table.equals("settings")) {
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return uri;
        }
        long id = db.insertOrThrow(table, "sourceid", values);
        if (table.equals("raw_contacts")) {
            // Each raw contact becomes its own contact with the same id, whereas the platform's
            // provider joins raw contacts into contacts by its aggregation rules, so two raw
            // contacts for one person stay two contacts here.
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
            return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
        }
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, rows(uri, selection), selectionArgs);
    }

    /** A raw contact is marked deleted; data rows go. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table.equals("raw_contacts")) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            return helper.getWritableDatabase().update(table, deleted, rows(uri, selection), selectionArgs);
        }
        return helper.getWritableDatabase().delete(table, rows(uri, selection), selectionArgs);
    }

    /** The rows a selection names, which may use the columns of the joined views. */
    private static String rows(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match == RAW_CONTACT) return where("_id = " + ContentUris.parseId(uri), selection);
        if (selection == null || selection.isEmpty() || match == SETTINGS) return selection;
        return "_id IN (SELECT _id FROM " + (match == DATA ? "data_view" : "raw_contacts_view") + " WHERE " + selection + ")";
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives null here, whereas the platform's provider gives a MIME type for the
        // contacts, raw-contact and data URIs.
        return null;
    }
}
