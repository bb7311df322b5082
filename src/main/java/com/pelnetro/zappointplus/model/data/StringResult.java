/*
 * Holds a JSON string result, and isSuccess compares it exactly with "ok".
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class StringResult {
    @Expose
    public String result;

    /**
     * Needs result to be non-null, since equals is called on it.
     */
    public boolean isSuccess() {
        return result.equals("ok");
    }
}
