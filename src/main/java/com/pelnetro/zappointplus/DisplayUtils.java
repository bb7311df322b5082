package com.pelnetro.zappointplus;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Pixel sizes of the default display as reported by Display.getMetrics. Each call fills a fresh
 * DisplayMetrics, so nothing is cached between calls.
 */
public class DisplayUtils{

    /**
     * Returns the screen height.
     *
     * @param windowManager the window manager of the current Activity.
     */
    public static final int getScreenHeight(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Returns the screen width.
     *
     * @param windowManager the window manager of the current Activity.
     */
    public static final int getScreenWidth(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
