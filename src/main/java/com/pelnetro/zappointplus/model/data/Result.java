package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * The server's answer to a save: the object's id and dates. success is set by ResultDataAdapter
 * when the answer is a bare boolean or an inline object.
 */
public class Result {
    @Expose
    String objectId;

    @Expose
    Date createdAt;

    @Expose
    Date updatedAt;

    boolean success;

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
