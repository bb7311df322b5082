/*
 * Bundles a camera proxy with one image so both travel as a single value; both fields are final,
 * set once in the constructor and not checked for null.
 */
package com.pelnetro.camlib.cam;

import com.pelnetro.android.camera.CameraManager;
import com.pelnetro.camlib.ip.ImageData;

/**
 *   Aggregates the Camera and ImageData into one class
 */

public class PreviewData {
    final CameraManager.CameraProxy cameraProxy;
    final ImageData imageData;

    public PreviewData(CameraManager.CameraProxy cameraProxy, ImageData imageData) {
        this.cameraProxy = cameraProxy;
        this.imageData = imageData;
    }


    public CameraManager.CameraProxy getCameraProxy() {
        return cameraProxy;
    }

    public ImageData getImageData() {
        return imageData;
    }
}
