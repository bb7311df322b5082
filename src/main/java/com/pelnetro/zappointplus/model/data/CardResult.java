/*
 * Result that carries a card and a flag for whether the card's email is verified.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpCard;

/**
 * object that contains a zpcard
 */
public class CardResult extends Result {

    @Expose
    public ZpCard result;

    /**
     * Boxed Boolean, so it stays null when the response leaves it out.
     */
    @Expose
    Boolean cardEmailVerified;

    public Boolean getCardEmailVerified() {
        return cardEmailVerified;
    }
}
