/*
 * Records one user's membership in an event. It holds the event and user objects, which Gson
 * handles under @Expose filtering, and their id strings, which Gson skips.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZpJoin extends ZpObject {
    @Expose
    @SerializedName("objectId")
    private String id;

    /**
     * Set only through the constructor or setter; nothing here derives it from event, and likewise
     * userPtr is not derived from user.
     */
    private String eventPtr;

    private String userPtr;

    @Expose
    ZpEvent event;

    @Expose
    ZpUser user;

    public ZpJoin() {

    }

    public ZpJoin(String id) {
        this.id = id;
    }

    public ZpJoin(String id, String eventPtr, String userPtr) {
        this.id = id;
        this.eventPtr = eventPtr;
        this.userPtr = userPtr;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getEventPtr() {
        return eventPtr;
    }

    public void setEventPtr(String eventPtr) {
        this.eventPtr = eventPtr;
    }

    public String getUserPtr() {
        return userPtr;
    }

    public void setUserPtr(String userPtr) {
        this.userPtr = userPtr;
    }

    /**
     * event and user have no setters here, so they change only through deserialization or direct
     * access from this package.
     */
    public ZpEvent getEvent() {
        return event;
    }

    public ZpUser getUser() {
        return user;
    }

}
