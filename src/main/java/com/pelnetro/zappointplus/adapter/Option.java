/*
 * Holds a display name and, for entries that point to a resource, that resource's entry name, with
 * isSystem telling the two kinds apart. fromIds builds an array of options from a typed-array
 * resource.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;

public class Option {

    private static final String LOG_TAG = "Option";

    String name;
    String resName;
    boolean isSystem;

    public boolean isSystem() {
        return isSystem;
    }

    public void setIsSystem(boolean degree) {
        isSystem = degree;
    }

    public Option(String name, String resName) {
        this.name = name;
        this.resName = resName;
    }

    public String getResName() {
        return resName;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static Option[] fromIds(Resources resources, int labelsId) {
        TypedArray labels = resources.obtainTypedArray(labelsId);
        Option[] labelOptions = new Option[labels.length()];
        for (int i=0; i< labelOptions.length; i++) {
            String name = labels.getString(i);
            // A zero id means the entry is a literal string, so it gets no resName and isSystem is
            // false. Otherwise resName is the referenced resource's entry name, such as
            // "label_home" for @string/label_home, and isSystem is true.
            int resId = labels.getResourceId(i, 0);
            if (resId == 0) {
                labelOptions[i] = new Option(name, null);
                labelOptions[i].setIsSystem(false);
                String customLabel = labels.getString(i);
                labelOptions[i].name = customLabel;
            } else {
                String resName = resources.getResourceEntryName(resId);
                labelOptions[i] = new Option(name, resName);
                labelOptions[i].setIsSystem(true);
            }
        }
        // Returns the typed array to the resources pool; it must not be read after this.
        labels.recycle();
        return labelOptions;
    }

}
