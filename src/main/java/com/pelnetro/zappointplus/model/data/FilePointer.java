/*
 * File reference built on Pointer that adds a local file path and a local source path. It keeps no
 * id, so getId always returns null and setId does nothing, which makes Pointer.isLocal always true
 * for it. Parceling carries only localUri.
 */
package com.pelnetro.zappointplus.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FilePointer extends Pointer {

    public String localUri;
    public String localSourceUri;

    protected FilePointer() {}

    public FilePointer(Parcel parcel) {
        localUri = parcel.readString();
    }

    /**
     * The image counts as empty when there is no local uri and either no name or a name ending in
     * "empty_card.jpg"; a non-empty local uri outranks any name.
     */
    public boolean isImageEmpty() {
        if (!TextUtils.isEmpty(getLocalUri())) {
            return false;
        }

        if (name == null) {
            return true;
        }

        return name.endsWith("empty_card.jpg");
    }

    public String getLocalSourceUri() {
        return localSourceUri;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalSourceUri(String localSourceUri) {

        this.localSourceUri = localSourceUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    /**
     * Writes only localUri, matching the single read in the Parcel constructor; the Pointer fields
     * are not carried.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(localUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {

    }

    /**
     * Copies every field except localSourceUri; the setId call has no effect here.
     */
    public FilePointer cloneFilePointer() {
        FilePointer result = new FilePointer();
        result.setId(getId());
        result.localUri = localUri;
        result.url = url;
        result.__type = __type;
        result.className = className;
        result.name = name;
        return result;
    }

    public static final Parcelable.Creator<FilePointer> CREATOR = new Parcelable.Creator<FilePointer>() {
        @Override
        public FilePointer createFromParcel(Parcel source) {
            return new FilePointer(source);
        }

        @Override
        public FilePointer[] newArray(int size) {
            return new FilePointer[size];
        }
    };
}
