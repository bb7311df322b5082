/*
 * Face card data: the card, the list of face images, the index of the selected image, a done flag
 * and the user.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpUser;

import java.util.List;

/**
 * The data for face card
 */
public class FaceData {

    @Expose
    ZpCard card;

    @Expose
    List<FilePointer> faceImages;

    /**
     * Primitive int, so it reads as 0 when the response omits it.
     */
    @Expose
    int selectedImageIndex;

    @Expose
    Boolean isDone;

    @Expose
    ZpUser user;

    public List<FilePointer> getFaceImages() {
        return faceImages;
    }
}
