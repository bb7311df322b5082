package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpUser;

/**
 * Used to get cloud result that is parsed as ZpUser object
 */
public class CloudZpUserResult {

    @Expose
    public int code;

    @Expose
    public String error;

    /**
     * Null when the response has no "result" key; check code first.
     */
    @Expose
    public ZpUser result;

}
