/*
 * Holds one notification record and moves it between object form and flat form. On the way out,
 * onBeforeSave turns the user references and image pointers into id strings and JSON strings, and
 * fills in missing timestamps. writeToParcel calls it first and then writes a fixed field order,
 * which the Parcel constructor reads back in the same order. onAfterLoad then rebuilds the
 * reference objects from those strings. fromPushCenter builds an instance from a ZpPushCenter by
 * setting the reference objects directly.
 */
package com.pelnetro.zappointplus.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;

import java.util.Date;

public class ZpNotification extends ZpNotificationBase {
    /**
     * Gson reads and writes this id under the JSON key "objectId" rather than "id".
     */
    @Expose
    @SerializedName("objectId")
    private String id;
    @Expose
    private Integer scannedPaletteColor;
    @Expose
    private String type;
    @Expose
    private String content;
    @Expose
    private String fromName;
    private String fromUserPtr;
    private String userPtr;
    private String scannedCardImageStr;
    private String potraitImageStr;
    /**
     * serialize = false lets Gson read this date from JSON but never write it out.
     */
    @Expose(serialize = false)
    private Date createdAt;
    @Expose(serialize = false)
    private Date updatedAt;
    private Boolean deleteFlag;
    private Integer syncState;

    public ZpNotification() {

    }

    public ZpNotification(String id) {
        this.id = id;
    }

    /**
     * Sets only the flat fields. The inherited user, fromUser and image objects stay null until
     * onAfterLoad rebuilds them from the pointer and JSON strings.
     */
    public ZpNotification(String id, Integer scannedPaletteColor, String type, String content, String fromName, String fromUserPtr, String userPtr, String scannedCardImageStr, String potraitImageStr, Date createdAt, Date updatedAt, Boolean deleteFlag, Integer syncState) {
        this.id = id;
        this.scannedPaletteColor = scannedPaletteColor;
        this.type = type;
        this.content = content;
        this.fromName = fromName;
        this.fromUserPtr = fromUserPtr;
        this.userPtr = userPtr;
        this.scannedCardImageStr = scannedCardImageStr;
        this.potraitImageStr = potraitImageStr;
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

    public Integer getScannedPaletteColor() {
        return scannedPaletteColor;
    }

    public void setScannedPaletteColor(Integer scannedPaletteColor) {
        this.scannedPaletteColor = scannedPaletteColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromUserPtr() {
        return fromUserPtr;
    }

    public void setFromUserPtr(String fromUserPtr) {
        this.fromUserPtr = fromUserPtr;
    }

    public String getUserPtr() {
        return userPtr;
    }

    public void setUserPtr(String userPtr) {
        this.userPtr = userPtr;
    }

    public String getScannedCardImageStr() {
        return scannedCardImageStr;
    }

    public void setScannedCardImageStr(String scannedCardImageStr) {
        this.scannedCardImageStr = scannedCardImageStr;
    }

    public String getPotraitImageStr() {
        return potraitImageStr;
    }

    public void setPotraitImageStr(String potraitImageStr) {
        this.potraitImageStr = potraitImageStr;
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
     * Must read fields in exactly the order writeToParcel writes them; a single swap shifts every
     * later value.
     */
    public ZpNotification(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.content = in.readString();
        this.fromUserPtr = in.readString();
        this.userPtr = in.readString();
        // writeToParcel ran onBeforeSave before writing, so a real timestamp was always written
        // here and never a null.
        this.createdAt = new Date(in.readLong());
        this.updatedAt = new Date(in.readLong());
        // Only 1 gives true; a null flag was written as 0 by boolToInt, so it comes back as false,
        // not null.
        this.deleteFlag = in.readInt() == 1;
        this.syncState = in.readInt();
        this.scannedCardImageStr = in.readString();
        this.fromName = in.readString();
        this.potraitImageStr = in.readString();
        // This is always non-null after reading, because a null color was written as Color.GRAY.
        this.scannedPaletteColor = in.readInt();
        this.scannedCardImage = in.readParcelable(ZpCard.class.getClassLoader());

        // The parcel has already restored scannedCardImage, so onAfterLoad only parses
        // scannedCardImageStr when that value came back null. It still rebuilds both user pointers
        // and the portrait image.
        onAfterLoad();
    }

    public static final Parcelable.Creator<ZpNotification> CREATOR = new Parcelable.Creator<ZpNotification>() {
        @Override
        public ZpNotification createFromParcel(Parcel source) {
            return new ZpNotification(source);
        }

        @Override
        public ZpNotification[] newArray(int size) {
            return new ZpNotification[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first: it replaces null dates so the getTime calls below cannot fail, and it
        // brings the pointer and image strings up to date with the objects.
        onBeforeSave();

        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.fromUserPtr);
        dest.writeString(this.userPtr);
        dest.writeLong(this.createdAt.getTime());
        dest.writeLong(this.updatedAt.getTime());
        dest.writeInt(boolToInt(this.deleteFlag));
        // A missing sync state goes out as SYNC_STATE_DONE, so the reading side never sees null.
        dest.writeInt(this.syncState == null ? SYNC_STATE_DONE : this.syncState);
        dest.writeString(this.scannedCardImageStr);
        dest.writeString(this.fromName);
        dest.writeString(this.potraitImageStr);
        dest.writeInt(this.scannedPaletteColor == null ? Color.GRAY : this.scannedPaletteColor);
        dest.writeParcelable(this.scannedCardImage, flags);
    }

    /**
     * The object form wins whenever it is set. A null user or image leaves the existing string
     * untouched rather than clearing it. Null timestamps become the current time, so both dates
     * are non-null afterwards.
     */
    @Override
    public void onBeforeSave() {
        if (this.user != null) {
            this.userPtr = this.user.getId();
        }

        if (this.fromUser != null) {
            this.fromUserPtr = this.fromUser.getId();
        }

        if (this.createdAt == null) {
            this.createdAt = new Date();
        }


        if (this.updatedAt == null) {
            this.updatedAt = new Date();
        }

        if (this.potraitImage != null) {
            this.potraitImageStr = convertObjectToJsonStr(this.potraitImage);
        }

        if (this.scannedCardImage != null) {
            this.scannedCardImageStr = convertObjectToJsonStr(this.scannedCardImage);
        }
    }

    /**
     * The reverse of onBeforeSave. potraitImage is always replaced, and becomes null when
     * potraitImageStr is null or empty. scannedCardImage is only filled from its string when
     * nothing already set it.
     */
    @Override
    public void onAfterLoad() {
        if (this.userPtr != null) {
            this.user = Pointer.newUserPointer(this.userPtr);
        }

        if (this.fromUserPtr != null) {
            this.fromUser = Pointer.newUserPointer(this.fromUserPtr);
        }

        this.potraitImage = getObjectFromString(this.potraitImageStr, FilePointer.class);

        if (this.scannedCardImage == null) {
            this.scannedCardImage = getObjectFromString(this.scannedCardImageStr, FilePointer.class);
        }
    }

    /**
     * Copies content, type, createdAt, fromName, id and the reference objects. The pointer
     * strings, image strings, updatedAt, deleteFlag, syncState and palette color stay null until
     * onBeforeSave or writeToParcel supplies values.
     */
    public static ZpNotification fromPushCenter(ZpPushCenter pushCenter) {
        ZpNotification notification = new ZpNotification();

        notification.setContent(pushCenter.getContent());
        notification.setType(pushCenter.getType());
        notification.setCreatedAt(pushCenter.getCreatedAt());
        notification.setFromName(pushCenter.getFromName());
        notification.setFromUser(pushCenter.getFromUser());
        notification.setId(pushCenter.getId());
        notification.setScannedCardImage(pushCenter.getScannedCardImage());
        notification.setUser(pushCenter.getUser());

        return notification;
    }
}
