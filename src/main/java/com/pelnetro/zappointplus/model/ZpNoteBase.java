/*
 * Holds a note's linked user, image pointer and card, plus a helper that copies a note's
 * user-editable fields into a fresh note.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.data.FilePointer;

public abstract class ZpNoteBase extends ZpObject {
    @Expose
    ZpUser user;

    @Expose
    FilePointer imageFile;

    @Expose
    ZpCard card;

    /**
     * Copies only text and localId; the id, image, card and every other field of the result stay
     * null.
     */
    public static ZpNote copyNoteEditableValue(ZpNote note) {
        ZpNote result = new ZpNote();
        result.setText(note.getText());
        result.setLocalId(note.getLocalId());
        return result;
    }

    public ZpUser getUser() {
        return user;
    }

    public void setUser(ZpUser user) {
        this.user = user;
    }

    public ZpCard getCard() {
        return card;
    }

    public void setCard(ZpCard card) {
        // The card must be non-null, since setPointer is called on it before it is stored.
        card.setPointer();
        this.card = card;
    }

    public FilePointer getImageFile() {
        return imageFile;
    }

    public void setImageFile(FilePointer imageFile) {
        this.imageFile = imageFile;
    }
}
