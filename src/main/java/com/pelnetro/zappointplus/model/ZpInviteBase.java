/*
 * Holds the linked sender card, sender user and scanned card shared by invite models, plus the
 * state codes that ZpInvite stores in its state field.
 */
package com.pelnetro.zappointplus.model;

import com.google.gson.annotations.Expose;

public class ZpInviteBase extends ZpObject {
    /**
     * Package-private, so ZpInvite reads and writes these directly when deriving id strings and
     * parcelling.
     */
    @Expose
    ZpCard fromCard;
    @Expose
    ZpUser fromUser;
    @Expose
    ZpCard scannedCard;

    public static final int STATE_PENDING = 0;

    public static final int STATE_ACCEPT = 1;

    public ZpCard getFromCard() {
        return fromCard;
    }

    public void setFromCard(ZpCard fromCard) {
        this.fromCard = fromCard;
    }

    public ZpCard getScannedCard() {
        return scannedCard;
    }

    public void setScannedCard(ZpCard scannedCard) {
        this.scannedCard = scannedCard;
    }

    public ZpUser getFromUser() {
        return fromUser;
    }

    public void setFromUser(ZpUser fromUser) {
        this.fromUser = fromUser;
    }
}
