/*
 * Holds the object forms of a notification's sender, recipient and two image pointers, marked
 * @Expose so Gson can include them. The subclass turns them into strings and back.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.data.FilePointer;

public class ZpNotificationBase extends ZpObject {
    @Expose
    ZpUser fromUser;

    @Expose
    ZpUser user;

    /**
     * There is no setter; only the same package, such as the subclass's onAfterLoad, assigns this
     * field.
     */
    @Expose
    FilePointer potraitImage;

    @Expose
    FilePointer scannedCardImage;

    public FilePointer getPotraitImage() {
        return potraitImage;
    }

    public FilePointer getScannedCardImage() {
        return scannedCardImage;
    }

    public void setScannedCardImage(FilePointer scannedCardImage) {
        this.scannedCardImage = scannedCardImage;
    }

    public ZpUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(ZpUser fromUser) {
        this.fromUser = fromUser;
    }

    public ZpUser getUser() {
        return user;
    }

    public void setUser(ZpUser user) {
        this.user = user;
    }
}
