package com.android.camera.ui;

/**
 * Stand-in for the AOSP camera app's UI interface, which no registry serves: a view or part that
 * turns with the device, in degrees.
 */
public interface Rotatable {
    void setOrientation(int orientation, boolean animation);
}
