/*
 * A base class for model objects. It offers null-tolerant JSON string conversions, local-id
 * helpers, default Parcelable pieces, and empty save and load hooks that subclasses override.
 */
package com.pelnetro.zappointplus.model;

import android.text.TextUtils;

import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.OrderItem;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.util.ModelUtils;

import java.util.List;

/**
 * class mapping with parse object
 */
public class ZpObject extends Pointer {

    /**
     * Values of a subclass's sync state; ZpNotification writes DONE to a parcel when its state is
     * null.
     */
    public static final int SYNC_STATE_UPDATING = 1;
    public static final int SYNC_STATE_DONE = 2;
    public static final int SYNC_STATE_ERROR = 3;

    /**
     * Returns null for a null or empty string. FieldDataCollection is built through its own
     * constructor instead of Gson; any other class is parsed by ModelUtils.fromGsonString.
     */
    public <T> T getObjectFromString(String objectStr, Class<T> clazz) {
        if (!TextUtils.isEmpty(objectStr)) {
            if (clazz == FieldDataCollection.class) {
                return (T) new FieldDataCollection(objectStr, null);
            }

            return ModelUtils.fromGsonString(objectStr, clazz);
        } else return null;
    }

    /**
     * get a list of contact info from string
     */
    public List<ContactInfo> getContactInfoListFromString(String objectStr) {
        if (!TextUtils.isEmpty(objectStr)) {
            return ModelUtils.fromGsonStringToContactInfoList(objectStr);
        } else return null;
    }

    public List<String> getCategoriesFromString(String objectStr) {
        if (!TextUtils.isEmpty(objectStr)) {
            return ModelUtils.fromGsonStringToArrayList(objectStr);
        } else return null;
    }

    public List<OrderItem> getListFromString(String objectStr) {
        if (!TextUtils.isEmpty(objectStr)) {
            return ModelUtils.fromGsonStringToOrderItemList(objectStr);
        } else return null;
    }

    public List<FilePointer> getListOfFilePointerFromString(String objectStr) {
        if (!TextUtils.isEmpty(objectStr)) {
            return ModelUtils.fromGsonStringToFilePointerList(objectStr);
        } else return null;
    }

    /**
     * Returns null for a null object; otherwise it uses the object's own JSON method or
     * ModelUtils' Gson output.
     */
    public String convertObjectToJsonStr(Object object) {
        if (object == null) return null;

        // FieldDataCollection serializes itself
        if (object.getClass() == FieldDataCollection.class) {
            return ((FieldDataCollection) object).toJSONString();
        }

        return ModelUtils.getGsonString(object);
    }

    /**
     * The flag only matters for non-FieldDataCollection objects: false gives getGsonString, true
     * gives getGsonStringOfAll.
     */
    public String convertObjectToJsonStr(Object object, boolean forUpload) {
        if (object == null) return null;

        // FieldDataCollection serializes itself
        if (object.getClass() == FieldDataCollection.class) {
            return ((FieldDataCollection) object).toJSONString();
        }
        if (!forUpload) {
            return ModelUtils.getGsonString(object);
        } else {
            return ModelUtils.getGsonStringOfAll(object);
        }
    }

    /**
     * The "local_" prefix is what isLocal checks for. For example, a time of 1000 ms gives
     * "local_1000".
     */
    public String generateLocalId() {
        return "local_" + System.currentTimeMillis();
    }

    protected void convertFieldForRead() { }

    protected void convertFieldsForInsert() { }

    /**
     * Local means the object has no id yet, or has an id made by generateLocalId.
     */
    @Override
    public boolean isLocal() {
        return (this.getId() == null || this.getId().startsWith("local_"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This default id is null, so isLocal returns true unless a subclass overrides getId and
     * setId.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setId(String id) {

    }

    public void onBeforeSave() {

    }

    /**
     * Maps true to 1, and both false and null to 0.
     */
    protected int boolToInt(Boolean value) {
        return value != null && value == true ? 1 : 0;
    }

    public void onAfterLoad() {

    }
}
