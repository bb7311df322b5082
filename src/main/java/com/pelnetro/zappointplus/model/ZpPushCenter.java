/*
 * Push-centre record with three sets of fields. The exposed fields map to server JSON. The pointer
 * fields (...Ptr) and JSON-string fields (...Str) are the database columns. The rest, such as
 * dataObjectId, type, isRead, deleteFlag and syncState, are local only. onBeforeSave flattens the
 * linked users and cards into their ids and the event and images into JSON strings, and
 * onAfterLoad rebuilds the objects from those columns. A row saved and then loaded comes back with
 * pointer objects, not the full users and cards.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;

import java.util.Date;

/**
 * One row of the push centre: the data of a share, exchange invite, saved exchange or event
 * invite. In the database the linked users and cards are kept as their ids, the event and the
 * images as JSON strings; onBeforeSave and onAfterLoad keep them in step with the objects.
 */
public class ZpPushCenter extends ZpObject {
    /**
     * The server's "objectId" key maps to id.
     */
    @Expose
    @SerializedName("objectId")
    private String id;

    private String dataObjectId;

    private String type;

    private Boolean isRead;

    /**
     * ViewHiFragment reads a state of 1 as already handled and disables its accept button.
     */
    @Expose
    private Integer state;

    @Expose
    private String toEmail;

    @Expose
    private String message;

    @Expose
    private String content;

    @Expose
    private String fromName;

    @Expose
    private String fullName;

    @Expose
    private String eventName;

    @Expose
    private String status;

    @Expose
    private ZpUser user;

    @Expose
    private ZpUser fromUser;

    @Expose
    private ZpCard fromCard;

    @Expose
    private ZpCard card;

    @Expose
    private ZpCard scannedCard;

    @Expose
    private ZpEvent event;

    @Expose
    private FilePointer fromCardImage;

    @Expose
    private FilePointer potraitImage;

    @Expose
    private FilePointer scannedCardImage;

    /**
     * Ids of the linked users and cards, taken from the objects by onBeforeSave and turned back
     * into pointers by onAfterLoad.
     */
    private String userPtr;
    private String fromUserPtr;
    private String fromCardPtr;
    private String cardPtr;
    private String scannedCardPtr;
    /**
     * The event and the three images are kept as whole JSON text rather than ids.
     */
    private String eventStr;
    private String fromCardImageStr;
    private String potraitImageStr;
    private String scannedCardImageStr;

    /**
     * Read from the server, never sent back.
     */
    @Expose(serialize = false)
    private Date createdAt;

    @Expose(serialize = false)
    private Date updatedAt;

    private Boolean deleteFlag;

    private Integer syncState;

    public ZpPushCenter() {
    }

    /**
     * Takes only the flattened columns; the object fields stay null until onAfterLoad builds them.
     */
    public ZpPushCenter(String id, String dataObjectId, String type, Boolean isRead, Integer state, String toEmail, String message, String content, String fromName, String fullName, String eventName, String status, String userPtr, String fromUserPtr, String fromCardPtr, String cardPtr, String scannedCardPtr, String eventStr, String fromCardImageStr, String potraitImageStr, String scannedCardImageStr, Date createdAt, Date updatedAt, Boolean deleteFlag, Integer syncState) {
        this.id = id;
        this.dataObjectId = dataObjectId;
        this.type = type;
        this.isRead = isRead;
        this.state = state;
        this.toEmail = toEmail;
        this.message = message;
        this.content = content;
        this.fromName = fromName;
        this.fullName = fullName;
        this.eventName = eventName;
        this.status = status;
        this.userPtr = userPtr;
        this.fromUserPtr = fromUserPtr;
        this.fromCardPtr = fromCardPtr;
        this.cardPtr = cardPtr;
        this.scannedCardPtr = scannedCardPtr;
        this.eventStr = eventStr;
        this.fromCardImageStr = fromCardImageStr;
        this.potraitImageStr = potraitImageStr;
        this.scannedCardImageStr = scannedCardImageStr;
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

    public String getDataObjectId() {
        return dataObjectId;
    }

    public void setDataObjectId(String dataObjectId) {
        this.dataObjectId = dataObjectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ZpUser getUser() {
        return user;
    }

    public void setUser(ZpUser user) {
        this.user = user;
    }

    /**
     * fromUser, card, scannedCard and the three images have no setters; they are filled only by
     * Gson or by onAfterLoad.
     */
    public ZpUser getFromUser() {
        return fromUser;
    }

    public ZpCard getFromCard() {
        return fromCard;
    }

    public void setFromCard(ZpCard fromCard) {
        this.fromCard = fromCard;
    }

    public ZpCard getCard() {
        return card;
    }

    public ZpCard getScannedCard() {
        return scannedCard;
    }

    public ZpEvent getEvent() {
        return event;
    }

    public void setEvent(ZpEvent event) {
        this.event = event;
    }

    public FilePointer getFromCardImage() {
        return fromCardImage;
    }

    public FilePointer getPotraitImage() {
        return potraitImage;
    }

    public FilePointer getScannedCardImage() {
        return scannedCardImage;
    }

    public String getUserPtr() {
        return userPtr;
    }

    public void setUserPtr(String userPtr) {
        this.userPtr = userPtr;
    }

    public String getFromUserPtr() {
        return fromUserPtr;
    }

    public void setFromUserPtr(String fromUserPtr) {
        this.fromUserPtr = fromUserPtr;
    }

    public String getFromCardPtr() {
        return fromCardPtr;
    }

    public void setFromCardPtr(String fromCardPtr) {
        this.fromCardPtr = fromCardPtr;
    }

    public String getCardPtr() {
        return cardPtr;
    }

    public void setCardPtr(String cardPtr) {
        this.cardPtr = cardPtr;
    }

    public String getScannedCardPtr() {
        return scannedCardPtr;
    }

    public void setScannedCardPtr(String scannedCardPtr) {
        this.scannedCardPtr = scannedCardPtr;
    }

    public String getEventStr() {
        return eventStr;
    }

    public void setEventStr(String eventStr) {
        this.eventStr = eventStr;
    }

    public String getFromCardImageStr() {
        return fromCardImageStr;
    }

    public void setFromCardImageStr(String fromCardImageStr) {
        this.fromCardImageStr = fromCardImageStr;
    }

    public String getPotraitImageStr() {
        return potraitImageStr;
    }

    public void setPotraitImageStr(String potraitImageStr) {
        this.potraitImageStr = potraitImageStr;
    }

    public String getScannedCardImageStr() {
        return scannedCardImageStr;
    }

    public void setScannedCardImageStr(String scannedCardImageStr) {
        this.scannedCardImageStr = scannedCardImageStr;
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

    @Override
    public void onBeforeSave() {
        // Each id is overwritten only when its object is present, so an id loaded from the
        // database survives a save without the object.
        if (user != null) {
            userPtr = user.getId();
        }
        if (fromUser != null) {
            fromUserPtr = fromUser.getId();
        }
        if (fromCard != null) {
            fromCardPtr = fromCard.getId();
        }
        if (card != null) {
            cardPtr = card.getId();
        }
        if (scannedCard != null) {
            scannedCardPtr = scannedCard.getId();
        }
        // Unlike the ids, these strings are rebuilt from the current object on every save, whether
        // or not that object is null.
        eventStr = convertObjectToJsonStr(event);
        fromCardImageStr = convertObjectToJsonStr(fromCardImage);
        potraitImageStr = convertObjectToJsonStr(potraitImage);
        scannedCardImageStr = convertObjectToJsonStr(scannedCardImage);
        // Set only when they are missing, so a later save does not move updatedAt forward.
        if (createdAt == null) {
            createdAt = new Date();
        }
        if (updatedAt == null) {
            updatedAt = new Date();
        }
    }

    @Override
    public void onAfterLoad() {
        // Objects that are already present, for example ones set by Gson, are kept; only missing
        // ones are rebuilt from their ids.
        if (user == null) {
            user = Pointer.newUserPointer(userPtr);
        }
        if (fromUser == null) {
            fromUser = Pointer.newUserPointer(fromUserPtr);
        }
        if (fromCard == null) {
            fromCard = Pointer.newCardPointer(fromCardPtr);
        }
        if (card == null) {
            card = Pointer.newCardPointer(cardPtr);
        }
        if (scannedCard == null) {
            scannedCard = Pointer.newCardPointer(scannedCardPtr);
        }
        // The event is parsed from its JSON only when it is not already set.
        if (event == null) {
            event = getObjectFromString(eventStr, ZpEvent.class);
        }
        // The images, unlike the fields above, are always replaced by what the stored strings
        // hold, even when objects are already present.
        fromCardImage = getObjectFromString(fromCardImageStr, FilePointer.class);
        potraitImage = getObjectFromString(potraitImageStr, FilePointer.class);
        scannedCardImage = getObjectFromString(scannedCardImageStr, FilePointer.class);
    }
}
