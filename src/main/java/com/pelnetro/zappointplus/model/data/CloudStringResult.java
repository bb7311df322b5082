package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * Used to get cloud result parsed from server response
 */
public class CloudStringResult {

    @Expose
    public int code;

    @Expose
    public String error;

    /**
     * Null when the response has no string "result" key.
     */
    @Expose
    public String result;

}
