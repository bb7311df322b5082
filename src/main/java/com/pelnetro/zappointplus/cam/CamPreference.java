package com.pelnetro.zappointplus.cam;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera screen's settings: whether the tip was shown, and manual or automatic capture.
 */
public class CamPreference {
    public static final String CAMP_EXTRA_FIRST_SHOW_TIP = "CAMP_EXTRA_FIRST_SHOW_TIP";
    public static final String CAMP_EXTRA_MANUAL_CAPTURE = "CAMP_EXTRA_MANUAL_CAPTURE";

    SharedPreferences mPrefs;

    public CamPreference(Context context) {
        mPrefs = context.getSharedPreferences("CAMERA_PREFS", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
