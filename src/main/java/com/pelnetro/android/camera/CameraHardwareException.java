package com.pelnetro.android.camera;

/** Exception wrapping a camera hardware error. */
public class CameraHardwareException extends Exception {
    /**
     * Create a wrapper for hardware exception.
     *
     * @param t exception
     */
    public CameraHardwareException(Throwable t) {
        // The cause is kept, and its toString becomes the message when non-null.
        super(t);
    }
}
