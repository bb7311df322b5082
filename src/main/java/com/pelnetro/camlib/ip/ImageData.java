/*
 * Wraps raw image bytes with their format, size and bits per pixel, validating the buffer length
 * in the constructor. An instance that fails validation keeps null data, format -1 and zero size,
 * and isValid reports only whether data is present.
 */
package com.pelnetro.camlib.ip;

import android.graphics.ImageFormat;

import com.pelnetro.zappointplus.model.data.ExtraCardData;

/**
 * Image class to wrap captured preview frame image (YUV) or card image (e.g. RGB565)
 */

public class ImageData {
    final String TAG = "ImageData";
    public final int bitsPerPixel;
    public final int mImageFormat;
    public final byte[] mData;
    public final int mWidth;
    public final int mHeight;
    /**
     * Not set by either constructor; stays null until setExtraCardData is called.
     */
    ExtraCardData extraCardData;

    /**
     * Builds an invalid placeholder with null data and format -1, so isValid returns false.
     */
    public ImageData() {
        mImageFormat = -1;
        mData = null;
        mWidth = 0;
        mHeight = 0;
        bitsPerPixel = 0;
    }

    /**
     * NV16 and JPEG get loose checks; every other format, and any failed loose check, must pass
     * the exact length check in CheckFormatDataSize.
     */
    public ImageData(int imageFormat, byte[] data, int width, int height) {
        boolean validData = true;
        switch (imageFormat) {
            case ImageFormat.NV16:      // data 16 bits per pixel
                this.bitsPerPixel = 16;
                // NV16 accepts any buffer of at least width*height*2 bytes, for example 614400 or
                // more for 640x480.
                if (data == null || data.length < width * height * 2)
                    validData = false;
                break;
            case ImageFormat.JPEG:      // jpg is compressed format, only a minimal size check, may include EXIF
                this.bitsPerPixel = 24; // Real BPP after decompression
                if (data == null || data.length <= 30) {
                    validData = false;
                }
                break;
            case 1001:   // one byte per pixel of luminance
                this.bitsPerPixel = 8;
                validData = false;
                break;
            case 1002:
                this.bitsPerPixel = 32;
                validData = false;
                break;
            default:
                // Formats the platform does not recognise give -1 here, which CheckFormatDataSize
                // rejects.
                this.bitsPerPixel = ImageFormat.getBitsPerPixel(imageFormat);
                validData = false;
                break;
        }
        if (data != null && (validData || CheckFormatDataSize(data, width, height, this.bitsPerPixel))) {
            this.mImageFormat = imageFormat;
            this.mData = data;
            this.mWidth = width;
            this.mHeight = height;
        } else {
            this.mImageFormat = -1;    // invalid
            this.mData = null;
            this.mWidth = 0;
            this.mHeight = 0;
        }
    }

    public ExtraCardData getExtraCardData() {
        return extraCardData;
    }

    public void setExtraCardData(ExtraCardData extraCardData) {
        this.extraCardData = extraCardData;
    }

    public boolean isValid() {
        return (this.mData != null);
    }

    /**
     * Checks that the data size equals width * height * bitsPerPixel / 8.
     */
    private boolean CheckFormatDataSize(byte[] data, int width, int height, int bitsPerPixel) {
        if (bitsPerPixel <= 0)
            return false;
        if (data == null)
            return false;
        // Requires an exact match: 640x480 at 8 bits per pixel needs exactly 307200 bytes.
        return (width * height * bitsPerPixel / 8) == data.length;
    }
}
