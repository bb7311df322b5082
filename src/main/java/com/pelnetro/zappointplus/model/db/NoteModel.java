/*
 * Stores ZpNote rows through the ZpNoteDao held by BaseModel and finds them by card, by id and by
 * text. Saving assigns a missing local id and copies the image pointer's local URI into the local
 * image field. insertList drops incoming notes whose ids have pending local changes. For each
 * remaining note it points the image file at the local copy recorded in the image pool map, then
 * inserts the notes in bulk. Update and mark-delete forward the "ZP_NOTE" string to BaseModel's
 * overloads.
 */
package com.pelnetro.zappointplus.model.db;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpNoteDao;
import com.pelnetro.zappointplus.model.data.FilePointer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class NoteModel extends BaseModel<ZpNote> {
    private static final String LOG_TAG = NoteModel.class.getSimpleName();

    @Inject
    public NoteModel(DaoSession session) {
        super(session.getZpNoteDao());
    }

    @Override
    public void saveObject(ZpNote object) {
        if (object.getId() == null) {
            object.setId(object.generateLocalId());
        }
        // Only a non-empty local URI is copied, so an earlier local image survives when the
        // pointer has none.
        if (object.getImageFile() != null
                && !TextUtils.isEmpty(object.getImageFile().localUri)) {
            object.setLocalImage(object.getImageFile().localUri);
        }

        super.saveObject(object);
    }

    public List<ZpNote> getNoteOfCard(String cardId) {
        // The isNull branch is needed because in SQL notEq(1) alone never matches a null
        // DeleteFlag, which would hide notes that were never flagged.
        return getDao().queryBuilder()
                .where(ZpNoteDao.Properties.CardPtr.eq(cardId))
                .whereOr(ZpNoteDao.Properties.DeleteFlag.isNull(),
                          ZpNoteDao.Properties.DeleteFlag.notEq(1))
                .orderDesc(ZpNoteDao.Properties.WrittenTime)
                .build().list();
    }

    // matches either the server id or the local id
    public ZpNote getNoteOfId(String id) {
        // unique() returns null when nothing matches and throws when two rows match.
        return (ZpNote) getDao().queryBuilder()
                .whereOr(ZpNoteDao.Properties.Id.eq(id), ZpNoteDao.Properties.LocalId.eq(id))
                .build().unique();
    }

    public void updateObject(String id, ZpNote object) {
        updateObject(id, object, "ZP_NOTE");
    }

    public void markDelete(String id) {
        markDelete(id, "ZP_NOTE");
    }

    protected void updateFp(Map<String, ImagePool> imagePools, FilePointer filePointer) {
        // A missing pointer or a name absent from the map leaves the note unchanged. Otherwise
        // localUri is overwritten, so a pointer named "a.jpg" takes the file of the pool stored
        // under "a.jpg".
        if (filePointer == null) return;
        ImagePool imagePool = imagePools.get(filePointer.name);
        if (imagePool == null) {
            return;
        }
        filePointer.localUri = imagePool.getFile();
    }

    public void insertList(Map<String, ImagePool> imagePools, List<ZpNote> objects) {
        // These are ids of notes that are updating, in error or flagged for deletion.
        Set<String> updateInvites = noteToStringSet(getNotesNeedUpdate());
        Iterator<ZpNote> it = objects.iterator();

        while (it.hasNext()) {
            ZpNote note = it.next();
            // A null set means every incoming note is kept. Kept notes get their image pointer
            // resolved. The other notes are removed from the caller's list through the iterator,
            // so the list must support remove.
            if (updateInvites == null || !updateInvites.contains(note.getId())) {
                Log.d(LOG_TAG, "add note " + note.getId());
                updateFp(imagePools, note.getImageFile());
            } else {
                Log.d(LOG_TAG, "remove " + note.getId());
                it.remove();
            }
        }

        Log.d(LOG_TAG, "insert");
        insertListRaw(objects);
    }

    private Set<String> noteToStringSet(List<ZpNote> cards) {
        // A null list gives a null set, which insertList treats as nothing pending.
        if (cards == null) return null;
        HashSet<String> ids = new HashSet<>();
        for (ZpNote note: cards) {
            ids.add(note.getId());
        }
        return ids;
    }

    public List<ZpNote> getNotesNeedDelete() {
        return getDao().queryBuilder()
                .where(ZpNoteDao.Properties.DeleteFlag.eq(1))
                .build().list();
    }

    public List<ZpNote> getNotesNeedUpdate() {
        // A note flagged for deletion counts as needing an update even when its sync state is
        // neither updating nor error.
        return getDao().queryBuilder()
                .whereOr(ZpNoteDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_UPDATING),
                        ZpNoteDao.Properties.SyncState.eq(ZpObject.SYNC_STATE_ERROR),
                        ZpNoteDao.Properties.DeleteFlag.eq(1))
                .build().list();
    }

    public List<ZpNote> getNoteLikeOfCard(String cardId, String keyword) {
        // The % on each side lets LIKE match the keyword anywhere in the text, so "tea" becomes
        // "%tea%". Any % or _ inside the keyword still acts as a wildcard.
        String performedKeyword = '%' + keyword + '%';
        return getDao().queryBuilder()
                .where(ZpNoteDao.Properties.CardPtr.eq(cardId),
                        ZpNoteDao.Properties.Text.like(performedKeyword))
                .whereOr(ZpNoteDao.Properties.DeleteFlag.isNull(),
                        ZpNoteDao.Properties.DeleteFlag.notEq(1))
                .orderDesc(ZpNoteDao.Properties.WrittenTime)
                .build().list();
    }
}
