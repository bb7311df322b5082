/*
 * Carries three capture options (batch mode, skip OCR, skip saving the original image) from the
 * starting intent to the preview fragment as a Parcelable. The fields are written as one byte
 * each, and any non-zero byte reads back as true.
 */
package com.pelnetro.zappointplus.cam;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptureOCRConfig implements Parcelable {

    private boolean batchCaptureMode;
    private boolean skipOCR;
    private boolean skipSaveOriginalImage;


    public static final Parcelable.Creator<CaptureOCRConfig> CREATOR = new Parcelable.Creator<CaptureOCRConfig>() {
        @Override
        public CaptureOCRConfig createFromParcel(Parcel source) {
            return new CaptureOCRConfig(source);
        }

        @Override
        public CaptureOCRConfig[] newArray(int size) {
            return new CaptureOCRConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The byte order here must match the read order in the Parcel constructor; reordering
        // either side swaps the flags.
        dest.writeByte((byte) (batchCaptureMode ? 1 : 0));
        dest.writeByte((byte) (skipOCR ? 1 : 0));
        dest.writeByte((byte) (skipSaveOriginalImage ? 1 : 0));
    }

    private CaptureOCRConfig(Parcel in) {
        batchCaptureMode = (in.readByte() != 0);
        skipOCR = (in.readByte() != 0);
        skipSaveOriginalImage = (in.readByte() != 0);
    }


    /**
     * Every flag starts false; CaptureOCRActivity uses this when no config is passed.
     */
    public CaptureOCRConfig() {

    }

    public boolean isBatchCaptureMode() {
        return batchCaptureMode;
    }

    public void setBatchCaptureMode(boolean batchCaptureMode) {
        this.batchCaptureMode = batchCaptureMode;
    }

    public boolean isSkipOCR() {
        return skipOCR;
    }

    public void setSkipOCR(boolean skipOCR) {
        this.skipOCR = skipOCR;
    }

    /**
     * skipSaveOriginalImage has no setter here, so it can only be set from a parcel.
     */
    public boolean isSkipSaveOriginalImage() {
        return skipSaveOriginalImage;
    }
}
