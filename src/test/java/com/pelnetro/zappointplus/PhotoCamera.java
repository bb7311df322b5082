package com.pelnetro.zappointplus;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera for tests and runs (a device, which Robolectric's shadow stands in for): it focuses
 * and takes, as its picture, the photo the test gives it.
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {
    /** The JPEG the camera sees. */
    public static byte[] photo;

    @RealObject
    Camera camera;

    /** Focused, told on the camera's looper as a camera tells it. */
    @Implementation
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAutoFocus(true, camera);
            }
        });
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(photo, camera);
    }
}
