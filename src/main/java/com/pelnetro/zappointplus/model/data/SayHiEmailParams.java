/*
 * Gathers the addresses, the two cards, the invite image and its size, an exchange flag and a
 * message for a greeting email into one object that Gson maps through its @Expose fields. Callers
 * fill it through the setters. The image pointer and its size have setters but no getters here.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpCard;

public class SayHiEmailParams {

    @Expose
    String toEmail;
    @Expose
    FilePointer inviteImage;
    @Expose
    ImageSize inviteImageSize;
    @Expose
    ZpCard scannedCard;
    /**
     * Boxed, so it stays null until set, where a primitive boolean would default to false.
     */
    @Expose
    Boolean isExchange;
    @Expose
    ZpCard fromCard;
    @Expose
    String fromEmail;
    @Expose
    String message;

    /**
     * Height and width default to zero when never assigned or absent from the JSON.
     */
    public static class ImageSize {
        @Expose
        public int height;
        @Expose
        public int width;
    }

    public void setInviteImage(FilePointer inviteImage) {
        this.inviteImage = inviteImage;
    }

    public void setInviteImageSize(ImageSize inviteImageSize) {
        this.inviteImageSize = inviteImageSize;
    }

    public Boolean getIsExchange() {
        return isExchange;
    }

    public void setIsExchange(Boolean isExchange) {
        this.isExchange = isExchange;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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

    public String getToEmail() {
        return toEmail;
    }

    public void setToEmail(String toEmail) {
        this.toEmail = toEmail;
    }
}
