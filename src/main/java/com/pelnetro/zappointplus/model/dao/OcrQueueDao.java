/*
 * Stores queue entries that tie a card id and its image path to a task id, a result URL, a
 * priority, an estimated completion time, languages and a completed flag, in a nine-column SQLite
 * table keyed by a text id through greenDAO's AbstractDao. Writes go through bindValues and reads
 * go through readEntity or readKey, both walking the columns in the order Properties and
 * createTable declare. Two static upgrade steps add the languages and completed columns to tables
 * made before those columns existed. createTable already includes both columns, so the upgrades
 * apply only to older tables.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.pelnetro.zappointplus.model.OcrQueue;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "OCR_QUEUE": cards waiting for cloud OCR.
 */
public class OcrQueueDao extends AbstractDao<OcrQueue, String> {

    public static final String TABLENAME = "OCR_QUEUE";

    /**
     * Properties of entity OcrQueue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        /**
         * Time and priority are nullable Long values stored as INTEGER; a null leaves the column
         * NULL and reads back as null, not 0.
         */
        public final static Property EstimatedCompleteTime = new Property(1, Long.class, "estimatedCompleteTime", false, "ESTIMATED_COMPLETE_TIME");
        public final static Property Priority = new Property(2, Long.class, "priority", false, "PRIORITY");
        public final static Property CardImagePath = new Property(3, String.class, "cardImagePath", false, "CARD_IMAGE_PATH");
        public final static Property CardId = new Property(4, String.class, "cardId", false, "CARD_ID");
        public final static Property TaskId = new Property(5, String.class, "taskId", false, "TASK_ID");
        public final static Property ResultUrl = new Property(6, String.class, "resultUrl", false, "RESULT_URL");
        public final static Property Languages = new Property(7, String.class, "languages", false, "LANGUAGES");
        /**
         * SQLite has no boolean type, so the flag is stored as INTEGER 1 or 0 and read back as
         * true for any nonzero value.
         */
        public final static Property OcrCompleted = new Property(8, Boolean.class, "ocrCompleted", false, "OCR_COMPLETED");
    };

    public OcrQueueDao(DaoConfig config) {
        super(config);
    }

    public OcrQueueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the statement fails on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'OCR_QUEUE' (" + //
                "'_id' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'ESTIMATED_COMPLETE_TIME' INTEGER," + // 1: estimatedCompleteTime
                "'PRIORITY' INTEGER," + // 2: priority
                "'CARD_IMAGE_PATH' TEXT," + // 3: cardImagePath
                "'CARD_ID' TEXT," + // 4: cardId
                "'TASK_ID' TEXT," + // 5: taskId
                "'RESULT_URL' TEXT," + // 6: resultUrl
                "'LANGUAGES' TEXT," + // 7: languages
                "'OCR_COMPLETED' INTEGER);"); // 8: ocrCompleted
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'OCR_QUEUE'";
        db.execSQL(sql);
    }

    /** Version 68 added the OCR languages of a queued card. */
    public static void upgradeToV68(SQLiteDatabase db) {
        // SQLite's ALTER TABLE ADD COLUMN fails when the column already exists, so this runs only
        // on a table created without LANGUAGES. Existing rows get NULL, which readEntity maps to a
        // null languages string.
        db.execSQL("ALTER TABLE 'OCR_QUEUE' ADD COLUMN 'LANGUAGES' TEXT");
    }

    /** Version 75 added the completed flag. */
    public static void upgradeToV75(SQLiteDatabase db) {
        // Appends OCR_COMPLETED after LANGUAGES, so running the v68 step before this one leaves an
        // upgraded table with the same column order as createTable. Rows queued before the upgrade
        // hold NULL here and load with ocrCompleted null rather than false.
        db.execSQL("ALTER TABLE 'OCR_QUEUE' ADD COLUMN 'OCR_COMPLETED' INTEGER");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OcrQueue entity) {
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

        Long estimatedCompleteTime = entity.getEstimatedCompleteTime();
        if (estimatedCompleteTime != null) {
            stmt.bindLong(2, estimatedCompleteTime);
        }

        Long priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(3, priority);
        }

        String cardImagePath = entity.getCardImagePath();
        if (cardImagePath != null) {
            stmt.bindString(4, cardImagePath);
        }

        String cardId = entity.getCardId();
        if (cardId != null) {
            stmt.bindString(5, cardId);
        }

        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(6, taskId);
        }

        String resultUrl = entity.getResultUrl();
        if (resultUrl != null) {
            stmt.bindString(7, resultUrl);
        }

        String languages = entity.getLanguages();
        if (languages != null) {
            stmt.bindString(8, languages);
        }

        Boolean ocrCompleted = entity.getOcrCompleted();
        if (ocrCompleted != null) {
            // True is stored as 1 and false as 0; a null flag leaves binding 9 empty, so the
            // column is NULL.
            stmt.bindLong(9, ocrCompleted ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public OcrQueue readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its position, so the same code works when the
        // entity's columns start partway through a wider row. Each column is checked for NULL
        // first because the typed getters cannot return null.
        OcrQueue entity = new OcrQueue( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // estimatedCompleteTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // priority
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardImagePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cardId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // taskId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // resultUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // languages
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // ocrCompleted
        );
        entity.onAfterLoad();
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OcrQueue entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // path, then runs the same load hook.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEstimatedCompleteTimeSec(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPriority(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCardImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCardId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTaskId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResultUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLanguages(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOcrCompleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.onAfterLoad();
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OcrQueue entity, long rowId) {
        // The key is the text id the entity already carries, so the SQLite row id returned by the
        // insert is ignored.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(OcrQueue entity) {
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
