/*
 * Parcelable pair of a column name and an id, compared on both strings with two nulls treated as
 * equal.
 */
package com.pelnetro.zappointplus.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OrderItem implements Parcelable {
    public String column;
    public String id;

    public OrderItem(String column, String id) {
        this.column = column;
        this.id = id;
    }

    /**
     * Reads the two-element array in the order writeToParcel writes it, column then id; the array
     * length must match what was written.
     */
    public OrderItem(Parcel src) {
        String[] data = new String[2];

        src.readStringArray(data);
        column = data[0];
        id = data[1];
    }

    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance can be equal to an OrderItem.
        if (o == null || !(o instanceof OrderItem)) {
            return false;
        }

        OrderItem obj = (OrderItem) o;
        if (!TextUtils.equals(column, obj.column)) {
            return false;
        }

        if (!TextUtils.equals(id, obj.id)) {
            return false;
        }

        return true;
    }

    /**
     * Takes 31 times the column hash plus the id hash, counting null as 0, so items that are equal
     * hash alike.
     */
    public int hashCode() {
        return 31 * (column == null ? 0 : column.hashCode()) + (id == null ? 0 : id.hashCode());
    }

    public static final Creator<OrderItem> CREATOR
            = new Creator<OrderItem>() {
        public OrderItem createFromParcel(Parcel in) {
            return new OrderItem(in);
        }

        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{column, id});
    }
}
