/*
 * Stops OCR for one card locally. runJob marks the card's OCR as done, persists it through
 * CardModel, then deletes every OCR queue entry stored under that card's id. The job has priority
 * 2 but no network requirement or group, and is never re-run after a failure.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.path.android.jobqueue.Params;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class CancelOcrJob extends ZapJob {

    ZpCard mCard;

    @Inject
    CardModel cardModel;
    @Inject
    OcrQueueModel queueModel;

    public CancelOcrJob(ZpCard card) {
        super(new Params(2));
        mCard = card;
    }

    @Override
    protected void runJob() throws Throwable {
        // The card is updated before the queue is cleared, so the card already shows OCR done if a
        // queue delete throws.
        mCard.setOcrDone(true);
        cardModel.updateObject(mCard);
        List<OcrQueue> ocrQueues = queueModel.getOcrQueueByCard(mCard.getId());
        for (OcrQueue queue : ocrQueues) {
            queueModel.deleteObject(queue);
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int code, String message, Exception ex) {
    }

    @Override
    protected void onNetworkError(IOException e) {
    }

    @Override
    protected void onCancel() {
    }
}
