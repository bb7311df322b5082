/*
 * Wraps a JSON response whose result field holds a ZpUser.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpUser;

public class UserResult {
    @Expose
    public ZpUser result;
}
