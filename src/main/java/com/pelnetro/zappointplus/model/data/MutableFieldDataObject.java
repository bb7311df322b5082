/*
 * Field entry whose label, system flag and value can be changed after it is created.
 */
package com.pelnetro.zappointplus.model.data;

public class MutableFieldDataObject extends FieldDataObject {

    public MutableFieldDataObject(String key, boolean isSys, String data) {
        super(key, isSys, data);
    }

    public void setLabel(String name) {
        label = name;
    }

    public void setSystem(boolean flag) {
        isSystem = flag;
    }

    public void setValue(String data) {
        value = data;
    }

    /**
     * Uses an exact class check, so it never equals a plain FieldDataObject even when the fields
     * match; isConfirmed is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null || o.getClass() != getClass()) {
            return false;
        }

        MutableFieldDataObject obj = (MutableFieldDataObject) o;
        return (label == obj.label || (label != null && label.equals(obj.label)))
                && (isSystem == obj.isSystem)
                && (value == obj.value || (value != null && value.equals(obj.value)));

    }

    /**
     * Hashes label, flag and value with multiplier 31, counting a null string as 0; a true flag
     * adds 0 and false adds 31. Example: a null label, a true flag and a null value give 31, then
     * 961, then 29791.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h = (31 * h) + ((label == null) ? 0 : label.hashCode());
        h = (31 * h) + ((isSystem) ? 0 : 31);
        h = (31 * h) + ((value == null) ? 0 : value.hashCode());

        return h;
    }

}
