/*
 * Callbacks for acting on notes: view a note's photo, edit or delete it, or add an image or text
 * note.
 */
package com.pelnetro.zappointplus.listeners;

import com.pelnetro.zappointplus.model.ZpNote;

public interface NoteListener {
    void onViewNotePhoto(ZpNote item);

    void onEditNote(ZpNote item);

    void onDeleteNote(ZpNote item);

    void onAddImageNote();

    void onAddTextNote();

}
