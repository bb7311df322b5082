/*
 * Carries a category id for a card, kept outside the card object. It can be passed between Android
 * components as a Parcelable and later written back onto the card through restore.
 */
package com.pelnetro.zappointplus.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Take the extra data that doesn't belong to Card object
 */
public class ExtraCardData implements Parcelable {
    private static final String LOG_TAG = ExtraCardData.class.getSimpleName();

    public static final Creator<ExtraCardData> CREATOR = new Creator<ExtraCardData>() {
        @Override
        public ExtraCardData createFromParcel(Parcel source) {
            return new ExtraCardData(source);
        }

        @Override
        public ExtraCardData[] newArray(int size) {
            return new ExtraCardData[size];
        }
    };
    public String categoryId;

    /**
     * Reads exactly the one string that writeToParcel writes.
     */
    public ExtraCardData(Parcel source) {
        categoryId = source.readString();
    }

    public ExtraCardData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
    }

    /**
     * The card must not be null, since its id is logged first. The card gets a new one-item list
     * holding categoryId, so a null categoryId still gives a list with one null entry.
     */
    public void restore(ZpCard card) {
        Log.d(LOG_TAG, "restore " + card.getId());
        List<String> category = new ArrayList<>();
        category.add(categoryId);
        card.setCategoryList(category);
    }
}
