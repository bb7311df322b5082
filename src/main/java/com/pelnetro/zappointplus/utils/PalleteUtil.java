/*
 * Chooses a display colour from a palette's dominant colour, and falls back to the app's default
 * colour when none is given or the colour is near grey.
 */
package com.pelnetro.zappointplus.utils;

import android.content.res.Resources;
import android.graphics.Color;

import com.quarevia.quarevia.R;

public class PalleteUtil {
    private static final String LOG_TAG = "PalleteUtil";
    public static int convertColor(Resources resources, Integer dominant) {
        int defColor = resources.getColor(R.color.default_color);
        if (dominant == null) {
            dominant = defColor;
        }

        float[] hsv = new float[3];
        Color.colorToHSV(dominant, hsv);
        // A hue below 2 degrees with saturation under 0.2 counts as grey. Pure white or black has
        // hue 0 and saturation 0, so it gets the default, while pure red, with saturation 1, is
        // kept.
        if (hsv[0] < 2.f && hsv[1] < 0.2) {
            return defColor;
        }
        return dominant;
    }
}
