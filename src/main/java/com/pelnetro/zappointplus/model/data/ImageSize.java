package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * Pixel sizes of a card's front and back images, stored with the card.
 */
public class ImageSize {
    @Expose
    public Size cardImage;

    @Expose
    public Size backCardImage;

    public static class Size {
        @Expose
        public int width;

        @Expose
        public int height;

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
