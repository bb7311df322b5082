/*
 * Models a note attached to a card, with text, an optional image, a written time and sync
 * bookkeeping. onBeforeSave flattens the inherited user, card and image into id strings and a JSON
 * string and fills defaults. onAfterLoad rebuilds those objects and applies the same defaults.
 * writeToParcel runs onBeforeSave before writing and the Parcel constructor ends with onAfterLoad,
 * so a round trip restores the image with its local URI, and the card.
 */
package com.pelnetro.zappointplus.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;

import java.util.Date;

public class ZpNote extends ZpNoteBase {
    @Expose
    @SerializedName("objectId")
    private String id;

    @Expose
    private String text;

    @Expose
    private Boolean isSystemItem;

    @Expose
    private Date writtenTime;

    /**
     * JSON text of the inherited imageFile pointer, produced in onBeforeSave and parsed back in
     * onAfterLoad.
     */
    private String imageFileStr;

    private String cardPtr;

    private String userPtr;

    private String localId;

    @Expose(serialize = false)
    private Date createdAt;

    @Expose(serialize = false)
    private Date updatedAt;

    private Integer syncState;

    private Boolean deleteFlag;

    /**
     * Local URI of the image, kept apart from imageFileStr and copied onto the parsed FilePointer
     * after load.
     */
    private String localImage;

    public ZpNote() {

    }

    public ZpNote(String id) {
        this.id = id;
    }

    /**
     * Assigns every flat field; user, card and imageFile stay null until onAfterLoad or a setter
     * fills them.
     */
    public ZpNote(String id, String text, Boolean isSystemItem, Date writtenTime, String imageFileStr, String cardPtr, String userPtr, String localId, String localImage, Date createdAt, Date updatedAt, Boolean deleteFlag, Integer syncState) {
        this.id = id;
        this.text = text;
        this.isSystemItem = isSystemItem;
        this.writtenTime = writtenTime;
        this.imageFileStr = imageFileStr;
        this.cardPtr = cardPtr;
        this.userPtr = userPtr;
        this.localId = localId;
        this.localImage = localImage;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getIsSystemItem() {
        return isSystemItem;
    }

    public void setIsSystemItem(Boolean systemItem) {
        this.isSystemItem = systemItem;
    }

    public Date getWrittenTime() {
        return writtenTime;
    }

    public void setWrittenTime(Date writtenTime) {
        this.writtenTime = writtenTime;
    }

    public String getImageFileStr() {
        return imageFileStr;
    }

    public void setImageFileStr(String imageFileStr) {
        this.imageFileStr = imageFileStr;
    }

    public String getCardPtr() {
        return cardPtr;
    }

    public void setCardPtr(String cardPtr) {
        this.cardPtr = cardPtr;
    }

    public String getUserPtr() {
        return userPtr;
    }

    public void setUserPtr(String userPtr) {
        this.userPtr = userPtr;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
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
     * Reads in the same order writeToParcel writes, with card and localImage after the flat
     * fields, so both sides must keep that tail in step. An int read as 1 becomes true and any
     * other value false.
     */
    public ZpNote(Parcel in) {
        id = in.readString();
        text = in.readString();
        isSystemItem = in.readInt() == 1;
        writtenTime = new Date(in.readLong());
        imageFileStr = in.readString();
        cardPtr = in.readString();
        userPtr = in.readString();
        localId = in.readString();
        createdAt = new Date(in.readLong());
        updatedAt = new Date(in.readLong());
        syncState = in.readInt();
        deleteFlag = in.readInt() == 1;

        card = (ZpCard) in.readParcelable(ZpCard.class.getClassLoader());
        localImage = in.readString();

        // Rebuilds imageFile from imageFileStr and localImage, and user from userPtr; card is kept
        // because it was just read whole.
        onAfterLoad();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first: the writes below unbox isSystemItem, syncState and deleteFlag and call
        // getTime on the three dates, and onBeforeSave gives each of these a default when it is
        // null.
        onBeforeSave();
        dest.writeString(id);
        dest.writeString(text);
        dest.writeInt(isSystemItem ? 1 : 0);
        dest.writeLong(writtenTime.getTime());
        dest.writeString(imageFileStr);
        dest.writeString(cardPtr);
        dest.writeString(userPtr);
        dest.writeString(localId);
        dest.writeLong(createdAt.getTime());
        dest.writeLong(updatedAt.getTime());
        dest.writeInt(syncState);
        dest.writeInt(deleteFlag ? 1 : 0);

        // card is written whole after the flat fields, so the matching read finds it in the same
        // position.
        dest.writeParcelable(card, flags);
        dest.writeString(localImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ZpNote> CREATOR = new Parcelable.Creator<ZpNote>() {
        @Override
        public ZpNote createFromParcel(Parcel in) {
            return new ZpNote(in);
        }

        @Override
        public ZpNote[] newArray(int size) {
            return new ZpNote[size];
        }
    };

    @Override
    public void onBeforeSave() {
        // check whether there is a local image
        if (imageFile != null && !TextUtils.isEmpty(imageFile.getLocalUri())) {
            localImage = imageFile.getLocalUri();
        }
        // The pointer is stored as JSON text; its local URI is also kept in localImage above so
        // onAfterLoad can put it back.
        imageFileStr = convertObjectToJsonStr(imageFile);
        if (user != null) {
            userPtr = user.getId();
        }
        // Unlike user, card is read without a null check, so a card must be set before saving or
        // parcelling.
        cardPtr = card.getId();

        // Defaults are false for isSystemItem and deleteFlag, SYNC_STATE_DONE for syncState, and
        // the current time for any missing date; values already set are kept.
        if (isSystemItem == null) isSystemItem = false;
        if (createdAt == null) {
            createdAt = new Date();
        }
        if (updatedAt == null) {
            updatedAt = new Date();
        }
        if (deleteFlag == null) {
            deleteFlag = false;
        }
        if (syncState == null) {
            syncState = SYNC_STATE_DONE;
        }
        if (writtenTime == null) {
            writtenTime = new Date();
        }
    }

    @Override
    public void onAfterLoad() {
        // imageFile is always rebuilt from its JSON string, replacing any current object. When
        // localImage is set, it is applied only if this parse returns an object.
        imageFile = getObjectFromString(imageFileStr, FilePointer.class);
        if (imageFile != null && !TextUtils.isEmpty(localImage)) {
            imageFile.localUri = localImage;
        }
        // user and card become pointers built from their ids only when no object is already held,
        // so a card read whole from the Parcel is kept.
        if (user == null) {
            user = Pointer.newUserPointer(userPtr);
        }
        if (card == null) {
            card = Pointer.newCardPointer(cardPtr);
        }
        // Same defaults as onBeforeSave, so a note loaded with missing fields can be parcelled
        // without unboxing a null.
        if (isSystemItem == null) isSystemItem = false;
        if (createdAt == null) {
            createdAt = new Date();
        }
        if (updatedAt == null) {
            updatedAt = new Date();
        }
        if (deleteFlag == null) {
            deleteFlag = false;
        }
        if (syncState == null) {
            syncState = SYNC_STATE_DONE;
        }
        if (writtenTime == null) {
            writtenTime = new Date();
        }
    }

}
