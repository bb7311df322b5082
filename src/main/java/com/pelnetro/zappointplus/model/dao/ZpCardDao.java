/*
 * Maps ZpCard objects to and from rows of the SQLite table ZP_CARD through greenDAO's AbstractDao,
 * with a String id as the key. The Properties ordinals, the column list in createTable, the
 * 1-based parameter indexes in bindValues and the cursor positions in both readEntity methods all
 * follow one 44-column order, so any column change must be made in all of them at once. Writes
 * pass through bindValues, which runs the entity's onBeforeSave hook and binds only non-null
 * fields. Reads build or refill an entity column by column and then run onAfterLoad. The static
 * createTable, dropTable and upgrade methods change the schema, and the upgrade methods add
 * columns that older databases lack.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.ZpCard;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "ZP_CARD".
*/
public class ZpCardDao extends AbstractDao<ZpCard, String> {

    /**
     * Must match the quoted table name written literally in createTable, dropTable and every
     * upgrade statement, because those SQL strings do not read this constant.
     */
    public static final String TABLENAME = "ZP_CARD";

    /**
     * Properties of entity ZpCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is also the cursor position
         * relative to offset in readEntity and one less than its parameter index in bindValues.
         * For example, Id is ordinal 0, read at offset + 0 and bound at index 1. This is the only
         * primary-key property, and it maps to the "_id" column rather than an upper-cased name.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property CompanyName = new Property(1, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property FullName = new Property(3, String.class, "fullName", false, "FULL_NAME");
        public final static Property SearchEmail = new Property(4, String.class, "searchEmail", false, "SEARCH_EMAIL");
        public final static Property PreferPhone = new Property(5, String.class, "preferPhone", false, "PREFER_PHONE");
        public final static Property PreferEmail = new Property(6, String.class, "preferEmail", false, "PREFER_EMAIL");
        public final static Property AboutMe = new Property(7, String.class, "aboutMe", false, "ABOUT_ME");
        public final static Property SourceId = new Property(8, String.class, "sourceId", false, "SOURCE_ID");
        /**
         * Boolean properties are stored as INTEGER columns holding 1 or 0, as bindValues writes
         * them and readEntity decodes them.
         */
        public final static Property IsMasterCard = new Property(9, Boolean.class, "isMasterCard", false, "IS_MASTER_CARD");
        public final static Property CardEmailVerified = new Property(10, Boolean.class, "cardEmailVerified", false, "CARD_EMAIL_VERIFIED");
        public final static Property OcrVerified = new Property(11, Boolean.class, "ocrVerified", false, "OCR_VERIFIED");
        public final static Property CardSaved = new Property(12, Boolean.class, "cardSaved", false, "CARD_SAVED");
        public final static Property OcrDone = new Property(13, Boolean.class, "ocrDone", false, "OCR_DONE");
        public final static Property Favorite = new Property(14, Boolean.class, "favorite", false, "FAVORITE");
        /**
         * Integer properties go into INTEGER columns unchanged. bindLong widens them, and getInt
         * narrows them back on read.
         */
        public final static Property PaletteColor = new Property(15, Integer.class, "paletteColor", false, "PALETTE_COLOR");
        public final static Property Orientation = new Property(16, Integer.class, "orientation", false, "ORIENTATION");
        public final static Property FaceState = new Property(17, Integer.class, "faceState", false, "FACE_STATE");
        public final static Property OcrState = new Property(18, Integer.class, "ocrState", false, "OCR_STATE");
        /**
         * Date properties are stored as INTEGER epoch milliseconds from Date.getTime(). For
         * example, a Date of 1000 ms is stored as 1000 and read back as new Date(1000).
         */
        public final static Property ScannedTime = new Property(19, java.util.Date.class, "scannedTime", false, "SCANNED_TIME");
        public final static Property FaceDate = new Property(20, java.util.Date.class, "faceDate", false, "FACE_DATE");
        public final static Property UserPtr = new Property(21, String.class, "userPtr", false, "USER_PTR");
        public final static Property LinkCardPtr = new Property(22, String.class, "linkCardPtr", false, "LINK_CARD_PTR");
        public final static Property EmailsStr = new Property(23, String.class, "emailsStr", false, "EMAILS_STR");
        public final static Property PhonesStr = new Property(24, String.class, "phonesStr", false, "PHONES_STR");
        public final static Property ItemsStr = new Property(25, String.class, "itemsStr", false, "ITEMS_STR");
        public final static Property CustomsStr = new Property(26, String.class, "customsStr", false, "CUSTOMS_STR");
        public final static Property AddressesStr = new Property(27, String.class, "addressesStr", false, "ADDRESSES_STR");
        public final static Property CardFileStr = new Property(28, String.class,  "cardFileStr", false, "CARD_FILE_STR");
        public final static Property BackCardFileStr = new Property(29, String.class, "backCardFileStr", false, "BACK_CARD_FILE_STR");
        public final static Property PotraitFileStr = new Property(30, String.class,  "potraitFileStr", false, "POTRAIT_FILE_STR");
        public final static Property LocalId = new Property(31, String.class, "localId", false, "LOCAL_ID");
        public final static Property PrevVerifyEmail = new Property(32, String.class, "prevVerifyEmail", false, "PREV_VERIFY_EMAIL");
        public final static Property SearchKeys = new Property(33, String.class, "searchKeys", false, "SEARCH_KEYS");
        public final static Property LocalCardImage = new Property(34, String.class, "localCardImage", false, "LOCAL_CARD_IMAGE");
        public final static Property LocalBackCardImage = new Property(35, String.class, "localBackCardImage", false, "LOCAL_BACK_CARD_IMAGE");
        public final static Property ImageSizeStr = new Property(36, String.class, "imageSizeStr", false, "IMAGE_SIZE_STR");
        public final static Property RawContactId = new Property(37, String.class, "rawContactId", false, "RAW_CONTACT_ID");
        public final static Property ContactInfoStr = new Property(38, String.class, "contactInfoStr", false, "CONTACT_INFO_STR");
        public final static Property CategoriesStr = new Property(39, String.class, "categoriesStr", false, "CATEGORIES_STR");
        public final static Property CreatedAt = new Property(40, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(41, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
        public final static Property DeleteFlag = new Property(42, Boolean.class, "deleteFlag", false, "DELETE_FLAG");
        /**
         * SyncState is the last ordinal, 43. It is bound at parameter index 44 and read at offset
         * + 43, so the table has 44 columns in all.
         */
        public final static Property SyncState = new Property(43, Integer.class, "syncState", false, "SYNC_STATE");
    }

    /**
     * Builds the DAO from config alone, without a DaoSession.
     */
    public ZpCardDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession; the session is passed through to AbstractDao
     * unchanged.
     */
    public ZpCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing. With false, SQLite raises an error if the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns appear in ordinal order, 0 to 43. On a fresh install they sit in the same
        // physical order that bindValues and readEntity use. Because _id is TEXT PRIMARY KEY NOT
        // NULL, inserting an entity whose id is null fails: bindValues leaves that parameter
        // cleared to NULL. Every other column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "'ZP_CARD' (" +
                "'_id' TEXT PRIMARY KEY NOT NULL ," + //0: id
                "'COMPANY_NAME' TEXT," + //1: companyName
                "'TITLE' TEXT," + //2: title
                "'FULL_NAME' TEXT," + //3: fullName
                "'SEARCH_EMAIL' TEXT," + //4: searchEmail
                "'PREFER_PHONE' TEXT," + //5: preferPhone
                "'PREFER_EMAIL' TEXT," + //6: preferEmail
                "'ABOUT_ME' TEXT," + //7: aboutMe
                "'SOURCE_ID' TEXT," + //8: sourceId
                "'IS_MASTER_CARD' INTEGER," + //9: isMasterCard
                "'CARD_EMAIL_VERIFIED' INTEGER," + //10: cardEmailVerified
                "'OCR_VERIFIED' INTEGER," + //11: ocrVerified
                "'CARD_SAVED' INTEGER," + //12: cardSaved
                "'OCR_DONE' INTEGER," + //13: ocrDone
                "'FAVORITE' INTEGER," + //14: favorite
                "'PALETTE_COLOR' INTEGER," + //15: paletteColor
                "'ORIENTATION' INTEGER," + //16: orientation
                "'FACE_STATE' INTEGER," + //17: faceState
                "'OCR_STATE' INTEGER," + // 18: ocrState
                "'SCANNED_TIME' INTEGER," + //19: scannedTime
                "'FACE_DATE' INTEGER," + //20: faceDate
                "'USER_PTR' TEXT," + //21: userPtr
                "'LINK_CARD_PTR' TEXT," + //22: linkCardPtr
                "'EMAILS_STR' TEXT," + //23: emailsStr
                "'PHONES_STR' TEXT," + //24: phonesStr
                "'ITEMS_STR' TEXT," + //25: itemsStr
                "'CUSTOMS_STR' TEXT," + //26: customsStr
                "'ADDRESSES_STR' TEXT," + //27: addressesStr
                "'CARD_FILE_STR' TEXT," + //28: cardFileStr
                "'BACK_CARD_FILE_STR' TEXT," + //29: backCardFileStr
                "'POTRAIT_FILE_STR' TEXT," + //30: potraitFileStr
                "'LOCAL_ID' TEXT," + //31: localId
                "'PREV_VERIFY_EMAIL' TEXT," + //32: prevVerifyEmail
                "'SEARCH_KEYS' TEXT," + //33: searchKeys
                "'LOCAL_CARD_IMAGE' TEXT," + //34: localCardImage
                "'LOCAL_BACK_CARD_IMAGE' TEXT," + //35: localBackCardImage
                "'IMAGE_SIZE_STR' TEXT," + //36: imageSizeStr
                "'RAW_CONTACT_ID' TEXT," + //37: rawContactId
                "'CONTACT_INFO_STR' TEXT," + //38: contactInfoStr
                "'CATEGORIES_STR' TEXT," + //39: categoriesStr
                "'CREATED_AT' INTEGER," + //40: createdAt
                "'UPDATED_AT' INTEGER," + //41: updatedAt
                "'DELETE_FLAG' INTEGER," + //42: deleteFlag
                "'SYNC_STATE' INTEGER);"); // 43: syncState
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error. With
        // true, the call does nothing in that case. All stored cards are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZP_CARD'";
        db.execSQL(sql);
    }

    /**
     * Adds two TEXT columns to an existing ZP_CARD. SQLite's ADD COLUMN fails if the column
     * already exists, so this must run only on a database that lacks both columns. If the second
     * statement fails, the first column has already been added, since no transaction is opened
     * here.
     */
    public static void upgradeToV50(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'LOCAL_BACK_CARD_IMAGE' TEXT";
        db.execSQL(sql1);
        String sql2 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'BACK_CARD_FILE_STR' TEXT";
        db.execSQL(sql2);
    }

    /**
     * Adds ORIENTATION. Existing rows get NULL, which readEntity turns into a null orientation.
     */
    public static void upgradeToV51(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'ORIENTATION' INTEGER";
        db.execSQL(sql1);
    }

    /**
     * Adds SCANNED_TIME and then fills it for existing rows, so it needs CREATED_AT to exist
     * already.
     */
    public static void upgradeToV52(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'SCANNED_TIME' INTEGER";
        db.execSQL(sql1);
        // Copies each row's creation time into the new column. For example, a row with CREATED_AT
        // 5000 gets SCANNED_TIME 5000, while a row whose CREATED_AT is NULL stays NULL. Rows
        // inserted later get SCANNED_TIME only from bindValues.
        String sql2 = "UPDATE 'ZP_CARD' SET SCANNED_TIME = CREATED_AT";
        db.execSQL(sql2);
    }

    /**
     * Adds the two preferred-contact TEXT columns one after another. As with the other upgrades,
     * running it on a table that already has either column makes SQLite throw.
     */
    public static void upgradeToV58(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'PREFER_PHONE' TEXT";
        db.execSQL(sql1);
        String sql2 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'PREFER_EMAIL' TEXT";
        db.execSQL(sql2);
    }

    /**
     * Adds ABOUT_ME as nullable TEXT. Existing rows read back with a null aboutMe.
     */
    public static void upgradeToV60(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'ABOUT_ME' TEXT";
        db.execSQL(sql1);
    }

    /**
     * Adds IMAGE_SIZE_STR as nullable TEXT. Existing rows have no value until the entity is saved
     * again.
     */
    public static void upgradeToV64(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'IMAGE_SIZE_STR' TEXT";
        db.execSQL(sql1);
    }

    /**
     * Adds RAW_CONTACT_ID as nullable TEXT. Existing rows have no value until the entity is saved
     * again.
     */
    public static void upgradeToV66(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'RAW_CONTACT_ID' TEXT";
        db.execSQL(sql1);
    }

    /**
     * Adds SOURCE_ID as nullable TEXT. Existing rows read back with a null sourceId.
     */
    public static void upgradeToV69(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'SOURCE_ID' TEXT";
        db.execSQL(sql1);
    }

    /**
     * Adds the favorite column.
     */
    public static void upgradeTov70(SQLiteDatabase db) {
        // FAVORITE is added with no default. Existing rows read back as a null favorite, not
        // false, because readEntity maps NULL to null before decoding 0 or 1.
        String sql = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'FAVORITE' INTEGER";
        db.execSQL(sql);
    }

    /**
     * Adds CONTACT_INFO_STR as nullable TEXT. Existing rows read back with a null value.
     */
    public static void upgradeTov71(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'CONTACT_INFO_STR' TEXT";
        db.execSQL(sql1);
    }

    /**
     * Adds CATEGORIES_STR as nullable TEXT. Existing rows read back with a null value.
     */
    public static void upgradeTo73(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'CATEGORIES_STR' TEXT";
        db.execSQL(sql1);
    }

    public static void upgradeTo74(SQLiteDatabase db) {
        // Unlike createTable, this column gets DEFAULT 0, so rows that exist at upgrade time read
        // back with faceState 0 rather than null. Rows inserted afterwards through bindValues get
        // NULL when faceState is null, because the insert binds every column explicitly and an
        // explicit NULL overrides a column default.
        String sql = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'FACE_STATE' INTEGER DEFAULT 0";
        db.execSQL(sql);
        // FACE_DATE has no default, so existing rows read back with a null faceDate.
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'FACE_DATE' INTEGER";
        db.execSQL(sql1);
    }


    /**
     * Adds OCR_STATE with no default, so existing rows read back with a null ocrState. ADD COLUMN
     * appends at the end of the table. In an upgraded database the physical column order therefore
     * differs from createTable, and reads depend on queries listing the columns in Properties
     * order rather than on that physical order.
     */
    public static void upgradeTo75(SQLiteDatabase db) {
        String sql1 = "ALTER TABLE 'ZP_CARD' ADD COLUMN 'OCR_STATE' INTEGER";
        db.execSQL(sql1);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ZpCard entity) {
        // greenDAO reuses compiled statements between calls. Clearing first resets every parameter
        // to NULL. Without this, a field that is null on this entity would keep the value bound
        // for the previous entity, since null fields are skipped below.
        stmt.clearBindings();
        // Runs before any getter is read, so whatever the hook sets on the entity is what gets
        // bound.
        entity.onBeforeSave();

        String id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, so each field is bound at its ordinal plus one. A
            // null id stays NULL, and the NOT NULL primary key then makes an insert fail.
            stmt.bindString(1, id);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(2, companyName);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(4, fullName);
        }
 
        String searchEmail = entity.getSearchEmail();
        if (searchEmail != null) {
            stmt.bindString(5, searchEmail);
        }
 
        String preferPhone = entity.getPreferPhone();
        if (preferPhone != null) {
            stmt.bindString(6, preferPhone);
        }
 
        String preferEmail = entity.getPreferEmail();
        if (preferEmail != null) {
            stmt.bindString(7, preferEmail);
        }
 
        String aboutMe = entity.getAboutMe();
        if (aboutMe != null) {
            stmt.bindString(8, aboutMe);
        }
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(9, sourceId);
        }
 
        Boolean isMasterCard = entity.getIsMasterCard();
        if (isMasterCard != null) {
            // A Boolean is written as 1 for true and 0 for false. A null Boolean is left unbound
            // and stored as NULL, which keeps it distinct from false when read back.
            stmt.bindLong(10, isMasterCard ? 1L: 0L);
        }
 
        Boolean cardEmailVerified = entity.getCardEmailVerified();
        if (cardEmailVerified != null) {
            stmt.bindLong(11, cardEmailVerified ? 1L: 0L);
        }
 
        Boolean ocrVerified = entity.getOcrVerified();
        if (ocrVerified != null) {
            stmt.bindLong(12, ocrVerified ? 1L: 0L);
        }
 
        Boolean cardSaved = entity.getCardSaved();
        if (cardSaved != null) {
            stmt.bindLong(13, cardSaved ? 1L: 0L);
        }
 
        Boolean ocrDone = entity.getOcrDone();
        if (ocrDone != null) {
            stmt.bindLong(14, ocrDone ? 1L: 0L);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            stmt.bindLong(15, favorite ? 1L: 0L);
        }
 
        Integer paletteColor = entity.getPaletteColor();
        if (paletteColor != null) {
            // The Integer is unboxed and widened to long. A null value is skipped, so the column
            // stays NULL instead of becoming 0.
            stmt.bindLong(16, paletteColor);
        }
 
        Integer orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindLong(17, orientation);
        }
 
        Integer faceState = entity.getFaceState();
        if (faceState != null) {
            stmt.bindLong(18, faceState);
        }
 
        Integer ocrState = entity.getOcrState();
        if (ocrState != null) {
            stmt.bindLong(19, ocrState);
        }
 
        java.util.Date scannedTime = entity.getScannedTime();
        if (scannedTime != null) {
            // A Date is stored as its epoch milliseconds. For example, a time 1.5 seconds after
            // the epoch is bound as 1500.
            stmt.bindLong(20, scannedTime.getTime());
        }

        java.util.Date faceDate = entity.getFaceDate();
        if (faceDate != null) {
            stmt.bindLong(21, faceDate.getTime());
        }
 
        String userPtr = entity.getUserPtr();
        if (userPtr != null) {
            stmt.bindString(22, userPtr);
        }
 
        String linkCardPtr = entity.getLinkCardPtr();
        if (linkCardPtr != null) {
            stmt.bindString(23, linkCardPtr);
        }
 
        String emailsStr = entity.getEmailsStr();
        if (emailsStr != null) {
            stmt.bindString(24, emailsStr);
        }
 
        String phonesStr = entity.getPhonesStr();
        if (phonesStr != null) {
            stmt.bindString(25, phonesStr);
        }
 
        String itemsStr = entity.getItemsStr();
        if (itemsStr != null) {
            stmt.bindString(26, itemsStr);
        }
 
        String customsStr = entity.getCustomsStr();
        if (customsStr != null) {
            stmt.bindString(27, customsStr);
        }
 
        String addressesStr = entity.getAddressesStr();
        if (addressesStr != null) {
            stmt.bindString(28, addressesStr);
        }
 
        String cardFileStr = entity.getCardFileStr();
        if (cardFileStr != null) {
            stmt.bindString(29, cardFileStr);
        }

        String backCardFileStr = entity.getBackCardFileStr();
        if (backCardFileStr != null) {
            stmt.bindString(30, backCardFileStr);
        }
 
        String potraitFileStr = entity.getPotraitFileStr();
        if (potraitFileStr != null) {
            stmt.bindString(31, potraitFileStr);
        }
 
        String localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindString(32, localId);
        }
 
        String prevVerifyEmail = entity.getPrevVerifyEmail();
        if (prevVerifyEmail != null) {
            stmt.bindString(33, prevVerifyEmail);
        }
 
        String searchKeys = entity.getSearchKeys();
        if (searchKeys != null) {
            stmt.bindString(34, searchKeys);
        }
 
        String localCardImage = entity.getLocalCardImage();
        if (localCardImage != null) {
            stmt.bindString(35, localCardImage);
        }
 
        String localBackCardImage = entity.getLocalBackCardImage();
        if (localBackCardImage != null) {
            stmt.bindString(36, localBackCardImage);
        }
 
        String imageSizeStr = entity.getImageSizeStr();
        if (imageSizeStr != null) {
            stmt.bindString(37, imageSizeStr);
        }
 
        String rawContactId = entity.getRawContactId();
        if (rawContactId != null) {
            stmt.bindString(38, rawContactId);
        }

        String contactInfoStr = entity.getContactInfoStr();
        if (contactInfoStr != null) {
            stmt.bindString(39, contactInfoStr);
        }

        String categoriesStr = entity.getCategoriesStr();
        if (categoriesStr != null) {
            stmt.bindString(40, categoriesStr);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(41, createdAt.getTime());
        }
 
        java.util.Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(42, updatedAt.getTime());
        }
 
        Boolean deleteFlag = entity.getDeleteFlag();
        if (deleteFlag != null) {
            stmt.bindLong(43, deleteFlag ? 1L: 0L);
        }
 
        Integer syncState = entity.getSyncState();
        if (syncState != null) {
            // Parameter 44 is the last one, matching the 44 columns. Any added field must extend
            // this sequence in the same position it takes in Properties and createTable.
            stmt.bindLong(44, syncState);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the id column at the start of the entity's columns in the cursor. offset lets
        // the entity's columns begin partway through a joined row. A NULL id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ZpCard readEntity(Cursor cursor, int offset) {
        // Passes all 44 values in ordinal order to ZpCard's constructor, each guarded by isNull so
        // a SQL NULL becomes a Java null. Booleans decode as getShort != 0, so any nonzero value
        // such as 2 reads as true. Dates are rebuilt from stored milliseconds. The argument order
        // must match the constructor's parameter order, since same-typed neighbours, such as the
        // many Strings, would be swapped silently.
        ZpCard entity = new ZpCard(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // companyName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fullName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // searchEmail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // preferPhone
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // preferEmail
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // aboutMe
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sourceId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isMasterCard
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // cardEmailVerified
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // ocrVerified
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // cardSaved
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // ocrDone
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // favorite
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // paletteColor
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // orientation
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // faceState
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // ocrState
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // scannedTime
            cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)), // faceDate
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // userPtr
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // linkCardPtr
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // emailsStr
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // phonesStr
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // itemsStr
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // customsStr
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // addressesStr
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // cardFileStr
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // backCardFileStr
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // potraitFileStr
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // localId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // prevVerifyEmail
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // searchKeys
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // localCardImage
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // localBackCardImage
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // imageSizeStr
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // rawContactId
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // contactInfoStr
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // categoriesStr
            cursor.isNull(offset + 40) ? null : new java.util.Date(cursor.getLong(offset + 40)), // createdAt
            cursor.isNull(offset + 41) ? null : new java.util.Date(cursor.getLong(offset + 41)), // updatedAt
            cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0, // deleteFlag
            cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43) // syncState
        );
        // The hook runs only after every field is set, so it sees the fully loaded entity.
        entity.onAfterLoad();
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ZpCard entity, int offset) {
        // Overwrites every field of an existing instance, including its id, using the same
        // positions and decoding as the constructing readEntity. Columns that are NULL set the
        // field to null rather than leaving its previous value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompanyName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFullName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSearchEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPreferPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPreferEmail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAboutMe(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSourceId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // NULL becomes null, 0 becomes false, and any other value becomes true.
        entity.setIsMasterCard(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setCardEmailVerified(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setOcrVerified(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setCardSaved(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setOcrDone(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setFavorite(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setPaletteColor(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setOrientation(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setFaceState(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setOcrState(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        // Dates are reconstructed from the stored epoch milliseconds. NULL leaves the field null.
        entity.setScannedTime(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        entity.setFaceDate(cursor.isNull(offset + 20) ? null : new java.util.Date(cursor.getLong(offset + 20)));
        entity.setUserPtr(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLinkCardPtr(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEmailsStr(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPhonesStr(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setItemsStr(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCustomsStr(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setAddressesStr(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCardFileStr(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setBackCardFileStr(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setPotraitFileStr(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setLocalId(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setPrevVerifyEmail(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSearchKeys(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setLocalCardImage(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setLocalBackCardImage(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setImageSizeStr(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setRawContactId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setContactInfoStr(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCategoriesStr(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setCreatedAt(cursor.isNull(offset + 40) ? null : new java.util.Date(cursor.getLong(offset + 40)));
        entity.setUpdatedAt(cursor.isNull(offset + 41) ? null : new java.util.Date(cursor.getLong(offset + 41)));
        entity.setDeleteFlag(cursor.isNull(offset + 42) ? null : cursor.getShort(offset + 42) != 0);
        entity.setSyncState(cursor.isNull(offset + 43) ? null : cursor.getInt(offset + 43));
        // As in the constructing readEntity, the hook runs last, once the refreshed values are all
        // in place.
        entity.onAfterLoad();
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ZpCard entity, long rowId) {
        // The key is the entity's own String id, so the SQLite rowId returned by the insert is not
        // used and the entity is left unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ZpCard entity) {
        // A null entity yields a null key instead of throwing. Otherwise the key is the id exactly
        // as the entity holds it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that loaded ZpCard instances may be modified and saved
        // back through update operations.
        return true;
    }
}
