/*
 * Holds the user record the app exchanges as JSON through Gson: a string id read from and written
 * to the objectId key, plus a flag, a quota count, an expiry date and a type string. The empty
 * constructor lets Gson build an instance before filling its fields; the other constructor sets
 * every field at once.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The Parse _User as the app reads it: its id and the portrait-search (face card) account values.
 * Other objects point at a user through Pointer.newUserPointer.
 */
public class ZpUser extends ZpObject {
    /**
     * Private unlike the other fields, so it is reached only through getId and setId, which
     * override ZpObject's accessors.
     */
    @Expose
    @SerializedName("objectId")
    private String id;

    @Expose
    public boolean isFaceUser;

    @Expose
    public int faceQuota;

    @Expose
    public Date expirationDate;

    @Expose
    public String userType;

    public ZpUser() {
    }

    public ZpUser(String id, boolean isFaceUser, int faceQuota, Date expirationDate, String userType) {
        this.id = id;
        this.isFaceUser = isFaceUser;
        this.faceQuota = faceQuota;
        this.expirationDate = expirationDate;
        this.userType = userType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsFaceUser() {
        return isFaceUser;
    }

    public void setIsFaceUser(boolean isFaceUser) {
        this.isFaceUser = isFaceUser;
    }

    public int getFaceQuota() {
        return faceQuota;
    }

    public void setFaceQuota(int faceQuota) {
        this.faceQuota = faceQuota;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
