/*
 * Read-only Gson-filled record holding an id, a creation time, the target and sending users, a
 * type and a ZpPushCenter payload; it has no setters.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.ZpUser;

import java.util.Date;

public class PushCenter {
    @Expose
    String objectId;
    @Expose
    Date createdAt;
    @Expose
    ZpUser user;
    @Expose
    ZpUser fromUser;
    @Expose
    String type;
    @Expose
    ZpPushCenter data;


    public Date getCreatedAt() {
        return createdAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public ZpUser getUser() {
        return user;
    }

    public ZpUser getFromUser () {
        return fromUser;
    }

    public String getType() {
        return type;
    }

    public ZpPushCenter getData() {
        return data;
    }
}
