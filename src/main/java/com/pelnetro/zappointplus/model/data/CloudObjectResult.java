package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * Generic cloud function result object
 * Check Result.CLOUD_RESULT_CODE_SUCCESS to verify it is success or not, and use the "result" object accordingly.
 */
public class CloudObjectResult {
    @Expose
    public int code;

    @Expose
    public String error;

    /**
     * Gson maps untyped JSON here to maps, lists, strings, doubles or booleans.
     */
    @Expose
    public Object result;
}
