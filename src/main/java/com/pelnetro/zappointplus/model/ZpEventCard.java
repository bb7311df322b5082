/*
 * Holds one card as it appears in an event's list, pairing fields read from JSON with local-only
 * fields such as the event name, read flag and sync state. When Gson filters by @Expose, it writes
 * only id and status. It reads fullName, companyName, title, cardId and userPtr but never writes
 * them (serialize = false), and it skips the unannotated fields both ways. fromCenter builds an
 * instance from a push-center entry, copying its id, card and card image URL.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.FilePointer;

public class ZpEventCard extends ZpObject {
    /**
     * Not exposed to Gson, so it is filled in code, for example by fromCenter from the push
     * entry's card image pointer.
     */
    private String cardImageUrl;

    private ZpCard card;

    /**
     * Mapped to the JSON key objectId rather than id.
     */
    @Expose
    @SerializedName("objectId")
    private String id;

    @Expose
    private String status;

    @Expose(serialize = false)
    private String fullName;

    @Expose(serialize = false)
    private String companyName;

    @Expose(serialize = false)
    private String title;

    @Expose(serialize = false)
    private String cardId;

    @Expose(serialize = false)
    private String userPtr;

    private String eventId;

    private String eventName;

    private Boolean newUpdate;

    private Boolean readed;

    private Integer syncState;

    public ZpEventCard() {

    }

    public ZpEventCard(String id) {
        this.id = id;
    }

    /**
     * Assigns every field except card, which stays null until setCard is called.
     */
    public ZpEventCard(String id, String status, String fullName, String companyName, String title, String cardId, String userPtr, String cardImageUrl, String eventId, String eventName, Boolean newUpdate, Boolean readed, Integer syncState) {
        this.id = id;
        this.status = status;
        this.fullName = fullName;
        this.companyName = companyName;
        this.title = title;
        this.cardId = cardId;
        this.userPtr = userPtr;
        this.cardImageUrl = cardImageUrl;
        this.eventId = eventId;
        this.eventName = eventName;
        this.newUpdate = newUpdate;
        this.readed = readed;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getUserPtr() {
        return userPtr;
    }

    public void setUserPtr(String userPtr) {
        this.userPtr = userPtr;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Boolean getNewUpdate() {
        return newUpdate;
    }

    public void setNewUpdate(Boolean newUpdate) {
        this.newUpdate = newUpdate;
    }

    public Boolean getReaded() {
        return readed;
    }

    public void setReaded(Boolean readed) {
        this.readed = readed;
    }

    public Integer getSyncState() {
        return syncState;
    }

    public void setSyncState(Integer syncState) {
        this.syncState = syncState;
    }

    public ZpCard getCard() {
        return card;
    }

    public void setCard(ZpCard card) {
        this.card = card;
    }

    /**
     * Sets only id, card and cardImageUrl, leaving status, the name fields, the event fields and
     * the flags null. The id is the push entry's own id, whereas ZpInvite.fromPushCenter takes the
     * entry's data object id.
     */
    public static ZpEventCard fromCenter(ZpPushCenter pushCenter) {
        ZpEventCard eventCard = new ZpEventCard();
        eventCard.setId(pushCenter.getId());
        eventCard.setCard(pushCenter.getCard());
        FilePointer filePointer = pushCenter.getFromCardImage();
        // A missing image pointer leaves cardImageUrl null instead of failing on getUrl.
        if (filePointer != null) {
            eventCard.setCardImageUrl(filePointer.getUrl());
        }
        return eventCard;
    }

}
