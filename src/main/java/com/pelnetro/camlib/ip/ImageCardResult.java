/*
 * Carries the outcome of processing a card image (a success flag, source and corrected image
 * paths, an EXIF orientation, a name, OCR emails and phones, and extra card data) and moves it
 * between Android components as a Parcelable. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them. The two static helpers convert and store image orientation
 * without touching any instance.
 */
package com.pelnetro.camlib.ip;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.pelnetro.zappointplus.model.data.ExtraCardData;

import java.io.IOException;

/**
 * Result of processing a card image: image paths, orientation and OCR data.
 */
public class ImageCardResult implements Parcelable {
    static final String TAG = ImageCardResult.class.getSimpleName();

    private boolean success;


    private String ocrEmails[];
    private String ocrPhones[];
    private ExtraCardData extraCardData;

    private int exifOrientation;    // Exif orientation value
    private String fullName;
    private Bitmap bmpCorrected;
    private String imageSourcePath;
    private String imageCorrectedPath;
    private String imageCorrectedDispPath;
    private int ocrNumPhone;
    private int ocrNumEmail;

    public static final Parcelable.Creator<ImageCardResult> CREATOR
            = new Parcelable.Creator<ImageCardResult>() {
        @Override
        public ImageCardResult createFromParcel(Parcel in) {
            return new ImageCardResult(in);
        }

        @Override
        public ImageCardResult[] newArray(int size) {
            return new ImageCardResult[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field. Each array is read only when its preceding count
     * is positive, so an empty or absent list comes back as a null array with count 0. The bitmap
     * is not in the parcel, so it is null afterwards.
     */
    private ImageCardResult(Parcel in) {
        this.success = in.readByte() > 0;
        this.imageSourcePath = in.readString();
        this.imageCorrectedPath = in.readString();
        this.imageCorrectedDispPath = in.readString();
        this.exifOrientation = in.readInt();
        this.fullName = in.readString();
        this.ocrNumEmail = in.readInt();
        if (this.ocrNumEmail > 0) {
            this.ocrEmails = new String[this.ocrNumEmail];
            in.readStringArray(this.ocrEmails);
        }
        this.ocrNumPhone = in.readInt();
        if (this.ocrNumPhone > 0) {
            this.ocrPhones = new String[this.ocrNumPhone];
            in.readStringArray(this.ocrPhones);
        }
        this.extraCardData = in.readParcelable(ExtraCardData.class.getClassLoader());
    }

    /**
     * Strings start empty rather than null and orientation starts undefined; the OCR arrays,
     * bitmap and extra card data stay null until set.
     */
    public ImageCardResult(boolean success) {
        this.success = success;
        this.imageSourcePath = "";
        this.imageCorrectedPath = "";
        this.imageCorrectedDispPath = "";
        this.fullName = "";
        this.ocrNumEmail = 0;
        this.ocrNumPhone = 0;
        this.exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
    }

    public ExtraCardData getExtraCardData() {
        return extraCardData;
    }

    public String getFullName() {return this.fullName;}

    public void setFullName(String fullName) {this.fullName = fullName;}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The count written before each array tells the reader whether an array follows, so each count
     * must match its array, which setOcrEmails and setOcrPhones keep true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(this.imageSourcePath);
        dest.writeString(this.imageCorrectedPath);
        dest.writeString(this.imageCorrectedDispPath);
        dest.writeInt(this.exifOrientation);
        dest.writeString(this.fullName);
        dest.writeInt(this.ocrNumEmail);
        if (this.ocrNumEmail > 0) {
            dest.writeStringArray(this.ocrEmails);
        }
        dest.writeInt(this.ocrNumPhone);
        if (this.ocrNumPhone > 0) {
            dest.writeStringArray(this.ocrPhones);
        }
        dest.writeParcelable(this.extraCardData, flags);
    }

    public String getImageSourcePath() {
        return imageSourcePath;
    }

    public void setImageSourcePath(String imageSource) {
        this.imageSourcePath = imageSource;
    }

    public void setImageCorrectedPath(String imageCorrectedPath) {
        this.imageCorrectedPath = imageCorrectedPath;
    }

    public String getImageCorrectedDispPath() {
        return imageCorrectedDispPath;
    }


    public void setImageCorrectedDispPath(String imageCorrectedDispPath) {
        this.imageCorrectedDispPath = imageCorrectedDispPath;
    }

    public String[] getOcrEmails() {
        return ocrEmails;
    }

    /**
     * Keeps ocrNumEmail equal to the array length, with null counting as zero, so parceling writes
     * and reads the same number of entries; for example, three addresses set the count to 3.
     */
    public void setOcrEmails(String[] ocrEmails) {
        this.ocrEmails = ocrEmails;
        this.ocrNumEmail = (ocrEmails == null) ? 0 : ocrEmails.length;
    }

    public String[] getOcrPhones() {
        return ocrPhones;
    }

    public void setOcrPhones(String[] ocrPhones) {
        this.ocrPhones = ocrPhones;
        this.ocrNumPhone = (ocrPhones == null) ? 0 : ocrPhones.length;
    }

    public void setExifOrientation(int exifOrientation) {
        this.exifOrientation = exifOrientation;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBmpCorrected(Bitmap bmpCorrected) {
        this.bmpCorrected = bmpCorrected;
    }

    public Bitmap getBmpCorrected() {
        return this.bmpCorrected;
    }

    /**
     * Returns true without opening the file when skipNormal is set and the orientation is normal
     * or undefined. Otherwise it writes the value as a decimal string into the file's orientation
     * tag and saves it, logging and returning false if reading or saving fails. For example,
     * ORIENTATION_ROTATE_180 with skipNormal true is still written.
     */
    public static boolean UpdateImageOrientation(String imagePath, int exifOrientation, boolean skipNormal) {
        if (skipNormal) {
            if (exifOrientation == ExifInterface.ORIENTATION_NORMAL ||
                    exifOrientation == ExifInterface.ORIENTATION_UNDEFINED) {
                return true;
            }
        }
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        } catch (IOException ioe) {
            Log.e(TAG, "Exif error");
            return false;
        }
        return true;
    }

    public void setExtraCardData(ExtraCardData extraCardData) {
        this.extraCardData = extraCardData;
    }

    /**
     * Maps 0, 1, 2 and 3 to normal, rotate 270, rotate 180 and rotate 90 in that order; any other
     * input, such as 4 or -1, gives ORIENTATION_UNDEFINED, which UpdateImageOrientation skips when
     * skipNormal is set.
     */
    public static int TessOrientationToExifOrientation(int tessOrientation) {
        switch (tessOrientation) {
            case 0:
                return ExifInterface.ORIENTATION_NORMAL;      //1
            case 1:
                return ExifInterface.ORIENTATION_ROTATE_270;      //8
            case 2:
                return ExifInterface.ORIENTATION_ROTATE_180;    //3
            case 3:
                return ExifInterface.ORIENTATION_ROTATE_90;   //6
            default:
                return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }
}
