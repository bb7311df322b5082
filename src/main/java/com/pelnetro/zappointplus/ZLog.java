package com.pelnetro.zappointplus;

import android.util.Log;

/**
 * Debug log that is silent unless debug is on; debug also turns on Retrofit's request logging.
 */
public class ZLog {
    public static boolean debug = BuildConfig.DEBUG;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (debug) {
            Log.d(tag, msg, tr);
        }
    }
}
