/*
 * Sends error messages, with or without a throwable, to Android's log under the fixed tag
 * android-crop.
 */
package com.soundcloud.android.crop;

class Log {
    public static void e(String msg) {
        android.util.Log.e("android-crop", msg);
    }

    public static void e(String msg, Throwable e) {
        android.util.Log.e("android-crop", msg, e);
    }
}
