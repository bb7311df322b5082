/*
 * Downloads the notes attached to one card with a query matching that card's pointer, and stores
 * them through NoteModel together with the shared image pool map. It then posts EVENT_GET_NOTES
 * carrying the card id so listeners can refresh that card.
 */
package com.pelnetro.zappointplus.model.job;

import android.util.Log;

import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.ParseQueryBuilder;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

public class GetNotesJob extends ZapJob {

    private static final String LOG_TAG = GetNotesJob.class.getSimpleName();
    @Inject
    NoteModel noteModel;

    String cardId;

    public GetNotesJob(String cardId) {
        // Note jobs share the "note" group, so fetches for different cards still run one after
        // another.
        super(new Params(2).requireNetwork().groupBy("note"));
        this.cardId = cardId;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void runJob() throws Throwable {
        ParseQueryBuilder queryBuilder = ParseQueryBuilder.query()
                .whereEqual("card", Pointer.newCardPointer(cardId));
        DataCollection result = getAPIService().getNotes(queryBuilder.build());
        // A missing results list is logged as zero notes but is still passed to insertList below.
        if (result.results != null) {
            Log.d(LOG_TAG, "get notes " + result.results.size());
        }
        else {
            Log.d(LOG_TAG, "get notes 0");
        }

        Map<String, ImagePool> imagePutMap = getImagePoolMap();
        noteModel.insertList(imagePutMap, result.results);
        Log.d(LOG_TAG, "post event");
        // Posted after the insert so a listener reading NoteModel sees the new notes.
        Event event = new Event("EVENT_GET_NOTES", cardId);
        EventBus.getDefault().post(event);
    }


    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
