/*
 * Holds a user-defined category (label, color, ordering index) together with its owner and sync
 * bookkeeping, and carries it through JSON via Gson annotations and through Parcel. The owner is
 * kept twice, as a ZpUser pointer and as its id string userStr. onBeforeSave copies the pointer's
 * id into userStr and fills in timestamps and sync state, while onAfterLoad rebuilds the pointer
 * from userStr. writeToParcel calls onBeforeSave and the Parcel constructor calls onAfterLoad, so
 * only userStr crosses a Parcel and the pointer is recreated on arrival.
 */
package com.pelnetro.zappointplus.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.Pointer;

import java.util.Date;

public class ZpCategory extends ZpObject  {

    /**
     * JSON uses the key objectId for this field.
     */
    @Expose
    @SerializedName("objectId")
    private String id;
    @Expose
    private String label;
    @Expose
    private String color;
    @Expose
    private Integer index;
   private String userStr;
   private String localId;
    @Expose(serialize = false)
    private Date createdAt;
    @Expose(serialize = false)
    private Date updatedAt;
    private Boolean deleteFlag;
    private Integer syncState;
    @Expose
    ZpUser user;

    public ZpCategory() {
    }

    public ZpCategory(String id) {
        this.id = id;
    }

    /**
     * Sets every stored field except user, which stays null until a caller assigns it or
     * onAfterLoad rebuilds it.
     */
    public ZpCategory(String id, String label, String color, Integer index, String userStr, String localId, Date createdAt, Date updatedAt, Boolean deleteFlag, Integer syncState) {
        this.id = id;
        this.label = label;
        this.color = color;
        this.index = index;
        this.userStr = userStr;
        this.localId = localId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleteFlag = deleteFlag;
        this.syncState = syncState;
    }


    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getIndex() {
        return this.index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getUserStr() {
        return this.userStr;
    }

    public void setUserStr(String userStr) {
        this.userStr = userStr;
    }


    public String getLocalId() { return this.localId; }

    public void setLocalId(String localId) { this.localId = localId; }


    public Date getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }


    public Date getUpdatedAt() {
        return this.updatedAt;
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

    public int describeContents() {
        return 0;
    }
    
    

    /**
     * onBeforeSave runs first, so createdAt, updatedAt and syncState are never null when written.
     * The write order must match the Parcel constructor field for field. index is written as a
     * nullable value and gets no default, so an unset index stays null.
     */
    public void writeToParcel(Parcel out, int flags) {
        onBeforeSave();
        out.writeString(this.id);
        out.writeString(this.label);
        out.writeString(this.color);
        out.writeValue(this.index);
        out.writeString(this.userStr);
        out.writeString(this.localId);
        out.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        out.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        out.writeInt(this.deleteFlag == Boolean.TRUE ? 1 :0);
        out.writeInt(this.syncState);
    }
    
    

    public static final Parcelable.Creator<ZpCategory> CREATOR = new Parcelable.Creator<ZpCategory>() {
        public ZpCategory createFromParcel(Parcel in) {
            return new ZpCategory(in);
        }

        public ZpCategory[] newArray(int size) {
            return new ZpCategory[size];
        }
    };

    protected ZpCategory(Parcel in) {
        this.id = in.readString();
        this.label = in.readString();
        this.color = in.readString();
        this.index = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userStr = in.readString();
        this.localId = in.readString();
        this.createdAt = new Date(in.readLong());
        this.updatedAt = new Date(in.readLong());
        // A null deleteFlag was written as 0, so it comes back as false, never null.
        this.deleteFlag = in.readInt() == 1? true:false;
        this.syncState = in.readInt();
        // Restores the user pointer from the userStr just read.
        onAfterLoad();
    }

    @Override
    public void onBeforeSave() {
        super.onBeforeSave();
        // The pointer's id replaces any userStr already stored.
        if(user != null) {
            userStr = user.getId();
        }

        if (this.createdAt == null) {
            this.createdAt = new Date();
        }
        if (this.updatedAt == null) {
            this.updatedAt = new Date();
        }

        // Defaults only an unset state and keeps an existing one.
        if(syncState == null) {
            syncState = SYNC_STATE_UPDATING;
        }
    }

    @Override
    public void onAfterLoad() {
        super.onAfterLoad();
        // An empty or null userStr leaves user as it was.
        if(!TextUtils.isEmpty(userStr)) {
            user = Pointer.newUserPointer(userStr);
        }
    }

}
