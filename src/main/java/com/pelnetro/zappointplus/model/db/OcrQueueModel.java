/*
 * Keeps OCR jobs for card images as OcrQueue rows in a table reached through BaseModel's DAO. An
 * uncompleted row without a task id is what getNextQueue picks. An uncompleted row with a task id
 * is what getReadyQueue and getNextReadyQueues return. sendBackToQueue clears the task fields, so
 * a row moves back from the second group to the first. insertCardWithSettings creates rows, and
 * deleteByCard removes all rows of one card.
 */
package com.pelnetro.zappointplus.model.db;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.OcrQueueDao;

import java.util.List;

import javax.inject.Inject;

public class OcrQueueModel extends BaseModel<OcrQueue> {
    private final static String LOG_TAG = OcrQueueModel.class.getSimpleName();

    @Inject
    public OcrQueueModel(DaoSession daoSession) {
        super(daoSession.getOcrQueueDao());
    }

    public OcrQueue getNextQueue() {
        // Priority is set to the insertion time in milliseconds, so the lowest value is the oldest
        // job. The whole list is loaded just to take its first entry.
        List<OcrQueue> queues = getDao().queryBuilder()
                .where(OcrQueueDao.Properties.TaskId.isNull(), OcrQueueDao.Properties.OcrCompleted.eq(false))
                .orderAsc(OcrQueueDao.Properties.Priority)
                .build().list();

        // Returns null when no job is waiting.
        if (queues != null && queues.size() > 0) {
            return queues.get(0);
        } else {
            return null;
        }
    }

    public OcrQueue getReadyQueue() {
        List<OcrQueue> queues = getDao().queryBuilder()
                .where(OcrQueueDao.Properties.TaskId.isNotNull(), OcrQueueDao.Properties.OcrCompleted.eq(false))
                .orderAsc(OcrQueueDao.Properties.Priority)
                .build().list();

        if (queues != null && queues.size() > 0) {
            return queues.get(0);
        } else {
            return null;
        }
    }

    public List<OcrQueue> getNextReadyQueues() {
        // Earliest estimated completion comes first, not lowest priority.
        return getDao().queryBuilder()
                .where(OcrQueueDao.Properties.TaskId.isNotNull(), OcrQueueDao.Properties.OcrCompleted.eq(false))
                .orderAsc(OcrQueueDao.Properties.EstimatedCompleteTime)
                .build().list();
    }

    public List<OcrQueue> getOcrQueueByCard(String cardId) {
        // Descending priority puts the newest job of the card first.
        return getDao().queryBuilder()
                .where(OcrQueueDao.Properties.CardId.eq(cardId))
                .orderDesc(OcrQueueDao.Properties.Priority)
                .build().list();
    }

    public void deleteByCard(String cardId) {
        List<OcrQueue> queues = getOcrQueueByCard(cardId);
        for (OcrQueue queue: queues) {
            if (queue != null) {
                deleteObject(queue);
            }
        }
    }

    public void sendBackToQueue(OcrQueue queue) {
        // A warning is logged when either field is set, but both are cleared regardless and the
        // row is updated.
        if (queue.getTaskId() != null || queue.getEstimatedCompleteTime() != null) {
            Log.w(LOG_TAG, "sendBackToQueue got unexpected queue " + queue.getTaskId());
        }

        queue.setTaskId(null);
        queue.setEstimatedCompleteTimeSec(null);
        updateObject(queue);
    }

    public void insertCardWithSettings(String cardId, String imagePath, String[] languages) {
        OcrQueue queue = new OcrQueue();
        // The id is the image path's hashCode, so inserting the same path again gives the same id.
        queue.setId(String.valueOf(imagePath.hashCode()));
        queue.setCardId(cardId);
        queue.setOcrCompleted(false);
        queue.setCardImagePath(imagePath);
        // The estimated time is stored in seconds and the priority in milliseconds, both taken
        // from the current time.
        queue.setEstimatedCompleteTimeSec(System.currentTimeMillis() / 1000);
        queue.setPriority(System.currentTimeMillis());
        // Languages are joined with commas, so {"eng", "jpn"} is stored as "eng,jpn".
        queue.setLanguages(TextUtils.join(",", languages));
        saveObject(queue);
    }
}
