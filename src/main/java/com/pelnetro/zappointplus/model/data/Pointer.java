/*
 * Base for object references: className, url, __type and name are shared by all subclasses, while
 * each subclass supplies its own id storage. Factory methods create a ZpUser, ZpCard or ZpEvent
 * and mark it as a pointer to a named class. Parceling writes and reads the four shared fields in
 * the same order.
 */
package com.pelnetro.zappointplus.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpUser;
import com.pelnetro.zappointplus.model.constants.FieldConstants;

public abstract class Pointer implements Parcelable, FieldConstants {
    @Expose
    public String className;

    @Expose
    public String url;

    @Expose
    public String __type;

    @Expose
    public String name;

    public static String POINTER = "Pointer";

    /**
     * Must read in the order writeToParcel writes (className, url, __type, name); it fills and
     * returns the instance it was given.
     */
    public static Pointer readFromSource(Pointer pointer, Parcel parcel) {
        pointer.className = parcel.readString();
        pointer.url = parcel.readString();
        pointer.__type = parcel.readString();
        pointer.name = parcel.readString();
        return pointer;
    }

    public static ZpUser newUserPointer(String objectId) {
        ZpUser result = new ZpUser();

        return newPointerForClasses(result, "_User", objectId);
    }

    public static ZpCard newCardPointer(String objectId) {
        ZpCard result = new ZpCard();

        return newPointerForClasses(result, "Card", objectId);
    }

    public static ZpEvent newEventPointer(String objectId) {
        ZpEvent result = new ZpEvent();
        return newPointerForClasses(result, "Event", objectId);
    }

    /**
     * A null objectId returns null and leaves result untouched; otherwise result is filled in
     * place and returned.
     */
    public static <T extends Pointer> T newPointerForClasses(T result, String classes, String objectId) {
        if (objectId == null) {
            return null;
        }
        result.className = classes;
        result.setId(objectId);
        result.__type = Pointer.POINTER;
        return result;
    }

    /**
     * File pointers get __type "File" and no className or id.
     */
    public static FilePointer newFilePointer() {
        FilePointer result = new FilePointer();
        result.__type = "File";
        return result;
    }

    public abstract String getId();

    public abstract void setId(String id);

    protected Pointer() {

    }

    public String getUrl() {
        return url;
    }

    /**
     * Local means there is no id yet, or the id starts with "local_".
     */
    public boolean isLocal() {
        return (getId() == null || getId().startsWith("local_"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(url);
        dest.writeString(__type);
        dest.writeString(name);
    }

    public boolean isPointer() {
        return POINTER.equals(__type);
    }

    public void setPointer() {
        __type = POINTER;
    }

    public void cancelPointer() {
        __type = null;
    }
}
