package com.pelnetro.android.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera (android.hardware.Camera) as the camera screen drives it, through a proxy.
 */
public class CameraManager {
    /** An open camera. */
    public static class CameraProxy {
        private final Camera camera;

        CameraProxy(Camera camera) {
            this.camera = camera;
        }

        public Camera getCamera() {
            return camera;
        }

        public Camera.Parameters getParameters() {
            return camera.getParameters();
        }

        public void setParameters(Camera.Parameters parameters) {
            camera.setParameters(parameters);
        }

        public void setDisplayOrientation(int degrees) {
            camera.setDisplayOrientation(degrees);
        }

        public void setPreviewDisplayAsync(SurfaceHolder holder) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public void startPreviewAsync() {
            camera.startPreview();
        }

        public void stopPreview() {
            camera.stopPreview();
        }

        public void addCallbackBuffer(byte[] buffer) {
            camera.addCallbackBuffer(buffer);
        }

        public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
            camera.setPreviewCallbackWithBuffer(callback);
        }

        public void autoFocus(Camera.AutoFocusCallback callback) {
            camera.autoFocus(callback);
        }

        public void cancelAutoFocus() {
            camera.cancelAutoFocus();
        }

        public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            camera.takePicture(shutter, raw, postview, jpeg);
        }

        void release() {
            camera.release();
        }
    }
}
