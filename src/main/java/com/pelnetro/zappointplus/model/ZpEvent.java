/*
 * Event record shared by Gson and the local database. Only the @Expose fields take part in Gson
 * mapping, and createdAt and updatedAt are read from JSON but never written. The owner is a full
 * object in JSON but only an id column (ownerPtr) in the database: onBeforeSave copies the owner's
 * id out, and onAfterLoad turns it back into a user pointer. attending, deleteFlag and syncState
 * carry no @Expose and are local columns.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.Pointer;

import java.util.Date;

/**
 * An event that users join by its code. The owner is kept as an id (ownerPtr) in the database and
 * rebuilt as a user pointer on load. attending is 1 for the events of the current user's list.
 */
public class ZpEvent extends ZpObject {
    /**
     * The server's "objectId" key maps to id.
     */
    @Expose
    @SerializedName("objectId")
    private String id;

    @Expose
    private String title;

    @Expose
    private String description;

    @Expose
    private String code;

    @Expose
    private ZpUser owner;

    /**
     * Not exposed to Gson; filled from owner by onBeforeSave.
     */
    private String ownerPtr;

    @Expose
    private Boolean isActive;

    private Integer attending;

    /**
     * Read from the server, never sent back.
     */
    @Expose(serialize = false)
    private Date createdAt;

    @Expose(serialize = false)
    private Date updatedAt;

    private Boolean deleteFlag;

    private Integer syncState;

    /**
     * Transient, so Gson skips it by default; the constructor does not set it either, so a rebuilt
     * event starts with admin false.
     */
    private transient boolean admin;

    public ZpEvent() {
    }

    /**
     * Takes ownerPtr rather than owner; owner is filled in afterwards by onAfterLoad.
     */
    public ZpEvent(String id, String title, String description, String code, String ownerPtr, Boolean isActive, Integer attending, Date createdAt, Date updatedAt, Boolean deleteFlag, Integer syncState) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.code = code;
        this.ownerPtr = ownerPtr;
        this.isActive = isActive;
        this.attending = attending;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ZpUser getOwner() {
        return owner;
    }

    public void setOwner(ZpUser owner) {
        this.owner = owner;
    }

    public String getOwnerPtr() {
        return ownerPtr;
    }

    public void setOwnerPtr(String ownerPtr) {
        this.ownerPtr = ownerPtr;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Integer getAttending() {
        return attending;
    }

    public void setAttending(Integer attending) {
        this.attending = attending;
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

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public void onBeforeSave() {
        // With no owner object, the stored ownerPtr is kept unchanged.
        if (owner != null) {
            ownerPtr = owner.getId();
        }
        // Both timestamps are set only when they are missing, so a later save does not move
        // updatedAt forward.
        if (createdAt == null) {
            createdAt = new Date();
        }
        if (updatedAt == null) {
            updatedAt = new Date();
        }
    }

    @Override
    public void onAfterLoad() {
        // An owner that is already present, for example one set by Gson, is kept; otherwise a
        // pointer is built from the stored id.
        if (owner == null) {
            owner = Pointer.newUserPointer(ownerPtr);
        }
    }
}
