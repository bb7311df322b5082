/*
 * Gson wrapper whose single result field holds a ZpInvite.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpInvite;

public class InviteResult {
    @Expose
    public ZpInvite result;
}
