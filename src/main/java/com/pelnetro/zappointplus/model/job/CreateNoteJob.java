/*
 * Queued network job that saves a note locally at once and pushes it to the server later. onAdded
 * runs when a non-sync job is queued: it stamps the current user on the note, marks it as
 * updating, stores it and posts EVENT_NOTE_UPDATE. runJob runs later. For a sync job it first
 * reloads the stored note and stops if the note is gone or already synced. It then uploads a
 * pending photo and either creates the note on the server or updates it. The server id and dates
 * are written back, the note is marked done and saved, and an event is posted. Error code 101
 * deletes the local note, and no thrown error causes a rerun.
 */
package com.pelnetro.zappointplus.model.job;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.data.Result;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import javax.inject.Inject;

public class CreateNoteJob extends ZapJob{
    private static final String LOG_TAG = "CreateNoteJob";

    ZpNote mNote;
    // true when the job runs as part of a sync
    boolean mSync;
    
    @Inject NoteModel noteModel;
    

    public CreateNoteJob(ZpNote note) {
        // Priority 2 with group "editNote", so the queue runs note edits one after another, and
        // only while a network is available.
        super(new Params(2).groupBy("editNote").requireNetwork());

        mNote = note;
        mSync = false;
    }

    public CreateNoteJob(ZpNote note, boolean sync) {
        // Sync jobs use the "SYNC" group instead, so they are ordered against other sync jobs
        // rather than against user edits.
        super(new Params(2).groupBy("SYNC").requireNetwork());

        mNote = note;
        mSync = sync;
    }
    

    @Override
    protected void runJob() throws Throwable {
        String eventName = "EVENT_NOTE_UPDATE";
        if (mSync) {
            eventName = "EVENT_SYNC";
            // The stored row is read again because the note held by the job may be stale by the
            // time a sync job runs.
            ZpNote storedNote = noteModel.getNoteOfId(mNote.getId());
            // The note was deleted locally after the job was queued, so there is nothing to push.
            if (storedNote == null) {
                return;
            }
            mNote = storedNote;
            // An already synced note is not sent again, but EVENT_SYNC is still posted so sync
            // listeners hear about every note.
            if (mNote.getSyncState() == ZpObject.SYNC_STATE_DONE) {
                EventBus.getDefault().post(new Event<>("EVENT_SYNC", mNote));
                return;
            }
        }

        FilePointer imageFile = mNote.getImageFile();
        if (imageFile != null) {
            // The photo is uploaded only when it has a local uri but no name yet; a file that
            // already has a name is never uploaded again.
            if (TextUtils.isEmpty(imageFile.name) && !TextUtils.isEmpty(imageFile.localUri)) {
                uploadPhoto(imageFile);
            }
        }

        // set value for linked card
        mNote.getCard().setPointer();

        if (mNote.isLocal()) {
            // create a note not created on the server yet
            Result result;
            result = getAPIService().createNote(mNote);
            // The old local id is kept because the row is still stored under it;
            // updateObject(localId, mNote) uses it to replace that row with one keyed by the new
            // server id.
            String localId = mNote.getId();
            mNote.setLocalId(localId);
            mNote.setId(result.getObjectId());

            updateDate(mNote, result);

            noteModel.updateObject(localId, mNote);
        } else {
            // update a note that already exists on the server
            Result result;
            result = getAPIService().updateNote(mNote.getId(), mNote);
            updateDate(mNote, result);

            noteModel.updateObject(mNote);
        }

        Event event = new Event<ZpNote>(eventName);
        event.entity = mNote;
        EventBus.getDefault().post(event);
    }

    /**
     * Only timestamps the server returned are copied, so missing ones keep their local values. The
     * sync state becomes DONE either way.
     */
    protected void updateDate(ZpNote note, Result result) {
        if (result.getCreatedAt() != null) {
            note.setCreatedAt(result.getCreatedAt());
        }
        if (result.getUpdatedAt() != null) {
            note.setUpdatedAt(result.getUpdatedAt());
        }
        note.setSyncState(ZpObject.SYNC_STATE_DONE);
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // Sync jobs skip the local staging, because the note is already stored.
        if (mSync) return;

        // local can be duplicate, so check whether a note of this id exists yet
        if (mNote.isLocal() && mNote.getId() != null) {
            ZpNote note = noteModel.getNoteOfId(mNote.getId());
            if (note != null) {
                mNote.setId(note.getId());
            }
        }

        // Needs a logged-in Parse user, because getObjectId is called on the current user without
        // a null check.
        String userId = ParseUser.getCurrentUser().getObjectId();
        mNote.setUser(Pointer.newUserPointer(userId));
        // The UPDATING state stays until runJob's updateDate sets it to DONE.
        mNote.setSyncState(ZpObject.SYNC_STATE_UPDATING);
        noteModel.saveObject(mNote);

        Event<ZpNote> event = new Event<>("EVENT_NOTE_UPDATE");
        event.entity = mNote;
        Log.d(LOG_TAG, "post event " + event.eventName);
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
        // object not found
        if (code == 101) {
            // If the server no longer has the note, the local copy is removed too.
            noteModel.deleteObject(mNote);
        }
    }


    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false means a failed upload is not retried by the queue.
        return false;
    }
}
