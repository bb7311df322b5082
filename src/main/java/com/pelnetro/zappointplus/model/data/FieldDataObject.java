/*
 * Holds one labelled field value with a system flag and a confirmation flag, and is compared and
 * hashed on label, system flag and value only.
 */
package com.pelnetro.zappointplus.model.data;

import android.text.TextUtils;

public class FieldDataObject {
    protected String label;
    protected boolean isSystem;
    protected String value;
    protected boolean isConfirmed;

    public FieldDataObject() {}

    /**
     * New entries always start unconfirmed.
     */
    public FieldDataObject(String key, boolean isSys, String data) {
        label = key;
        isSystem = isSys;
        value = data;
        isConfirmed = false;
    }

    /**
     * Returns the hex form of the raw bit pattern of a Math.random double, so ids vary in length
     * and are not guaranteed to be unique.
     */
    public static String getNewRandomId() {
        return Long.toHexString(Double.doubleToLongBits(Math.random()));
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }
    public void setIsConfirmed(boolean flag) {
        isConfirmed = flag;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts only objects of exactly the same class. TextUtils.equals treats two nulls as equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FieldDataObject obj = (FieldDataObject) o;
        if (!TextUtils.equals(label, obj.label)) {
            return false;
        }

        if (isSystem != obj.isSystem) {
            return false;
        }

        if (!TextUtils.equals(value, obj.value)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Combines label, system flag and value with multiplier 89, starting from 5, with a null
     * string counted as 0; isConfirmed is left out, as it is in equals.
     */
    @Override
    public int hashCode() {
        int h = 5;

        int result = 0;

        if (label != null) {
            result = label.hashCode();
        }
        h = 89 * h + result;

        h =  89 * h + (isSystem ? 1 : 0);

        result = 0;

        if (value != null) {
            result = value.hashCode();
        }
        h = 89 * h + result;

        return h;
    }
}
