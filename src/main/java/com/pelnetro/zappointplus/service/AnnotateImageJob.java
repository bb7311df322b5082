/*
 * Sends the image at path to Cloud Vision through VisionApiHelper with the chosen language. When a
 * card id is given, it writes the formatted result into that card, marks OCR as done, saves the
 * card and posts an EVENT_GET_CARDS event carrying it on the default EventBus. cardModel and
 * ocrQueueModel are injected fields, so the job must be injected before runJob executes.
 */
package com.pelnetro.zappointplus.service;

import android.util.Log;

import com.google.gson.JsonObject;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.ZapJob;
import com.pelnetro.zappointplus.util.VisionApiHelper;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import javax.inject.Inject;

public class AnnotateImageJob extends ZapJob {

    @Inject
    CardModel cardModel;

    @Inject
    OcrQueueModel ocrQueueModel;

    final String LOG_TAG = AnnotateImageJob.class.getSimpleName();

    private String path;
    private String languageSetting;
    String cardId;

    public AnnotateImageJob(String path, String cardId, String languageSetting) {
        // Priority 2, needs network, and grouped under CloudVision so that jobs in this group run
        // one after another.
        super(new Params(2).requireNetwork().groupBy("CloudVision"));
        this.path = path;
        this.languageSetting = languageSetting;
        this.cardId = cardId;
    }

    @Override
    protected void runJob() throws Throwable {
        VisionApiHelper visionApiHelper = new VisionApiHelper("");
        JsonObject response = visionApiHelper.callCloudVision(this.path, this.languageSetting);
        // Returning normally counts as a finished job, so a failed vision call is only logged and
        // never retried.
        if (response == null) {
            Log.e(LOG_TAG, "callCloudVision failed");
            return;
        }

        // With a null cardId the vision call still runs, but its result is discarded.
        if (cardId != null) {
            ZpCard zpCard = cardModel.getCardOfId(cardId);
            // An unknown card id ends the job after logging the id and the raw response.
            if (zpCard == null) {
                Log.e(LOG_TAG, "no such card: " + cardId + response.toString());
                return;
            }

            // The card keeps the display form of the response, not the raw JSON, which only goes
            // to the log.
            zpCard.setAboutMe(visionApiHelper.prepareDisplayResult(response));
            zpCard.setOcrDone(true);
            cardModel.saveObject(zpCard);
            Log.d(LOG_TAG, "card is saved. " + response.toString());
            // post
            Event event = new Event<>("EVENT_GET_CARDS");
            // The saved card travels as the event entity, so subscribers receive the updated
            // object.
            event.entity = zpCard;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable from runJob drops the job instead of rescheduling it.
        return false;
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
