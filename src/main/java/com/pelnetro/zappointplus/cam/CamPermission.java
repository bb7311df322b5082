package com.pelnetro.zappointplus.cam;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions the camera screen needs: the camera, and storage for the pictures.
 */
public class CamPermission {
    public static final int REQUEST_MULTI_PERMISSION = 2;
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** True when all are granted; otherwise asks for the missing ones (REQUEST_MULTI_PERMISSION). */
    public static boolean requestMultiPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_MULTI_PERMISSION);
        return false;
    }
}
