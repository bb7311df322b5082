/*
 * Error reported by the server as a numeric code and a message, which can be checked against
 * ErrorConstants.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * code and description of error
 */
public class Error implements ErrorConstants {

    @Expose
    int code;

    @Expose
    String error;

    public String getError() {
        return error;
    }

    public int getCode() {
        return code;
    }
}
