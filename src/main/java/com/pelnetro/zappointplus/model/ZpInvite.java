/*
 * Models an invitation sent to an email address, carrying the sender's user and card and a scanned
 * card, and moves it between JSON, flat id-string fields and an Android Parcel. onBeforeSave turns
 * the linked objects into id strings and fills missing timestamps, and onAfterLoad turns the id
 * strings back into pointer objects. writeToParcel calls onBeforeSave first and the Parcel
 * constructor calls onAfterLoad last, so a round trip keeps the ids and rebuilds the references.
 * Of the linked objects, only fromCard travels whole.
 */
package com.pelnetro.zappointplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.Pointer;

import java.util.Date;

public class ZpInvite extends ZpInviteBase {

    @Expose
    @SerializedName("objectId")
    private String id;

    @Expose
    private String toEmail;

    @Expose
    private String message;

    @Expose
    private Integer state;

    /**
     * The three *Ptr fields are id strings kept beside the inherited fromCard, fromUser and
     * scannedCard objects. Gson skips them; they are derived in onBeforeSave and turned back into
     * objects in onAfterLoad.
     */
    private String fromCardPtr;

    private String fromUserPtr;

    private String scannedCardPtr;

    @Expose(serialize = false)
    private Date createdAt;

    @Expose(serialize = false)
    private Date updatedAt;

    private Boolean deleteFlag;

    private Integer syncState;

    private Boolean scannedCardSaved; // whether this invite's scanned card has been saved.

    public ZpInvite() {

    }

    public ZpInvite(String id) {
        this.id = id;
    }

    public ZpInvite(String id, String toEmail, String message, Integer state, Boolean scannedCardSaved, String fromCardPtr, String fromUserPtr, String scannedCardPtr, Date createdAt, Date updatedAt, Boolean deleteFlag, Integer syncState) {
        this.id = id;
        this.toEmail = toEmail;
        this.message = message;
        this.state = state;
        this.scannedCardSaved = scannedCardSaved;
        this.fromCardPtr = fromCardPtr;
        this.fromUserPtr = fromUserPtr;
        this.scannedCardPtr = scannedCardPtr;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleteFlag = deleteFlag;
        this.syncState = syncState;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getToEmail() {
        return toEmail;
    }

    public void setToEmail(String toEmail) {
        this.toEmail = toEmail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getScannedCardSaved() {
        return scannedCardSaved;
    }

    public void setScannedCardSaved(Boolean scannedCardSaved) {
        this.scannedCardSaved = scannedCardSaved;
    }

    public String getFromCardPtr() {
        return fromCardPtr;
    }

    public void setFromCardPtr(String fromCardPtr) {
        this.fromCardPtr = fromCardPtr;
    }

    public String getFromUserPtr() {
        return fromUserPtr;
    }

    public void setFromUserPtr(String fromUserPtr) {
        this.fromUserPtr = fromUserPtr;
    }

    public String getScannedCardPtr() {
        return scannedCardPtr;
    }

    public void setScannedCardPtr(String scannedCardPtr) {
        this.scannedCardPtr = scannedCardPtr;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public Integer getSyncState() {
        return syncState;
    }

    public void setSyncState(Integer syncState) {
        this.syncState = syncState;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing either order
     * without the other shifts every later value. Booleans come back true only when the stored int
     * is 1, and dates are rebuilt from epoch milliseconds.
     */
    public ZpInvite(Parcel in) {
        id = in.readString();
        toEmail = in.readString();
        fromUserPtr = in.readString();
        message = in.readString();
        state = in.readInt();
        fromCardPtr = in.readString();
        scannedCardPtr = in.readString();
        createdAt = new Date(in.readLong());
        updatedAt = new Date(in.readLong());
        deleteFlag = in.readInt() == 1;
        syncState = in.readInt();
        scannedCardSaved = in.readInt() == 1;

        // fromCard is the only linked object read whole; onAfterLoad keeps it and rebuilds the
        // others from their ids.
        fromCard = (ZpCard) in.readParcelable(ZpCard.class.getClassLoader());
        onAfterLoad();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run first: it fills createdAt and updatedAt, whose getTime calls below would fail
        // on null, and refreshes the id strings from the linked objects.
        onBeforeSave();
        dest.writeString(id);
        dest.writeString(toEmail);
        dest.writeString(fromUserPtr);
        dest.writeString(message);
        // A null state is written as 0, the value of STATE_PENDING, so it reads back as pending.
        dest.writeInt(state == null ? 0 : state);
        dest.writeString(fromCardPtr);
        dest.writeString(scannedCardPtr);
        dest.writeLong(createdAt.getTime());
        dest.writeLong(updatedAt.getTime());
        dest.writeInt(boolToInt(deleteFlag));
        // After a round trip, a missing sync state therefore reads as SYNC_STATE_DONE rather than
        // null.
        dest.writeInt(syncState == null ? SYNC_STATE_DONE : syncState);
        dest.writeInt(boolToInt(scannedCardSaved));

        dest.writeParcelable(fromCard, flags);
    }

    public static final Parcelable.Creator<ZpInvite> CREATOR = new Parcelable.Creator<ZpInvite>() {
        @Override
        public ZpInvite createFromParcel(Parcel in) {
            return new ZpInvite(in);
        }

        @Override
        public ZpInvite[] newArray(int size) {
            return new ZpInvite[size];
        }
    };

    /**
     * Each linked object that is set overwrites its id string, while a null object leaves the old
     * id in place. Timestamps are filled only when missing, so an existing createdAt is never
     * changed.
     */
    @Override
    public void onBeforeSave() {
        if (fromUser != null) {
            fromUserPtr = fromUser.getId();
        }
        if (fromCard != null) {
            fromCardPtr = fromCard.getId();
        }
        if (scannedCard != null) {
            scannedCardPtr = scannedCard.getId();
        }
        if (createdAt == null) {
            createdAt = new Date();
        }
        if (updatedAt == null) {
            updatedAt = new Date();
        }
    }

    @Override
    public void onAfterLoad() {
        if (scannedCardPtr != null) {
            scannedCard = Pointer.newCardPointer(scannedCardPtr);
        }
        if (fromCard == null) {
            fromCard = Pointer.newCardPointer(fromCardPtr);
        }
        if (fromUserPtr != null) {
            fromUser = Pointer.newUserPointer(fromUserPtr);
        }
    }

    /**
     * Copies the push entry's data object id and content. The id-string fields and
     * scannedCardSaved stay null until onBeforeSave derives the ids from the copied objects.
     */
    public static ZpInvite fromPushCenter(ZpPushCenter pushCenter) {
        ZpInvite invite = new ZpInvite();
        invite.id = pushCenter.getDataObjectId();
        invite.toEmail = pushCenter.getToEmail();
        invite.fromUser = pushCenter.getFromUser();
        invite.message = pushCenter.getMessage();
        invite.state = pushCenter.getState();
        invite.fromCard = pushCenter.getFromCard();
        invite.scannedCard = pushCenter.getScannedCard();
        invite.createdAt = pushCenter.getCreatedAt();
        invite.updatedAt = pushCenter.getUpdatedAt();
        invite.deleteFlag = pushCenter.getDeleteFlag();
        invite.syncState = pushCenter.getSyncState();
        return invite;
    }

}
