package com.pelnetro.android.camera;

/**
 * Holds the one camera the app opens at a time.
 */
public class CameraHolder {
    private static CameraHolder sHolder;
    private CameraManager.CameraProxy mCameraDevice;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) sHolder = new CameraHolder();
        return sHolder;
    }

    /** Opens the camera of that id, releasing another held one first. */
    public synchronized CameraManager.CameraProxy open(int cameraId) throws CameraHardwareException {
        release();
        try {
            mCameraDevice = new CameraManager.CameraProxy(android.hardware.Camera.open(cameraId));
        } catch (RuntimeException e) {
            throw new CameraHardwareException(e);
        }
        return mCameraDevice;
    }

    public synchronized void release() {
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
        }
    }
}
