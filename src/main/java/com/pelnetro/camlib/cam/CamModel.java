/*
 * Reports whether the device model string is exactly Nexus 5X.
 */
package com.pelnetro.camlib.cam;

import android.os.Build;

public class CamModel {
    public static boolean isNexus5X() {
        return Build.MODEL.compareTo("Nexus 5X") == 0;
    }
}
