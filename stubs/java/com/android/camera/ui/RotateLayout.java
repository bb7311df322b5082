package com.android.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AOSP camera app's layout that turns its content with the device.
 */
public class RotateLayout extends FrameLayout implements Rotatable {
    private int orientation;

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        this.orientation = ((orientation % 360) + 360) % 360;
        setRotation(-this.orientation);
    }
}
