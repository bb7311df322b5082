/*
 * Holds the card sent back when a card is accepted; callers read it through getResult.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpCard;

/**
 * Accept card result
 */
public class AcceptCardResult {

    @Expose
    ZpCard result;

    public ZpCard getResult() {
        return result;
    }
}
