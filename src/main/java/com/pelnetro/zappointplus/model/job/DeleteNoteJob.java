/*
 * Deletes notes in two phases. onAdded marks the note as deleted in the database right away and
 * posts EVENT_NOTE_UPDATE so listeners can refresh. runJob later walks every note marked for
 * deletion: it deletes non-local ones on the server and removes each row locally. A server error
 * ends the loop, and the remaining notes stay marked for the next job.
 */
package com.pelnetro.zappointplus.model.job;

import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class DeleteNoteJob extends ZapJob{
    ZpNote mNote;

    @Inject
    NoteModel noteModel;

    public DeleteNoteJob(ZpNote note) {
        super(new Params(2).groupBy("deleteNote").requireNetwork());

        mNote = note;
    }

    @Override
    protected void runJob() throws Throwable {
        List<ZpNote> noteList = noteModel.getNotesNeedDelete();
        // delete all note need delete
        for (ZpNote note : noteList) {
            if (!note.isLocal()) {
                // The local row is removed only after the server call returns, so a failed call
                // leaves the note marked for a later attempt.
                getAPIService().deleteNote(note.getId());
            }
            noteModel.deleteByKeys(Arrays.asList(note.getId()));
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        noteModel.markDelete(mNote.getId());

        Event<ZpNote> event = new Event<>("EVENT_NOTE_UPDATE");
        event.entity = mNote;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
