/*
 * Pairs a card id string with a boxed enable flag, which may be null, for JSON mapping.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class UpdateUserIdCardParams {
    @Expose
    public String cid;
    @Expose
    public Boolean enableCard;
}
