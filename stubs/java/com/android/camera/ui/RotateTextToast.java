package com.android.camera.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the AOSP camera app's toast that turns with the device: a text shown in the given
 * RotateLayout for a moment.
 */
public class RotateTextToast {
    private static final int DURATION = 2500;
    private final RotateLayout layout;
    private final TextView text;

    public RotateTextToast(RotateLayout layout, View root) {
        this.layout = layout;
        text = layout.getChildCount() > 0 && layout.getChildAt(0) instanceof TextView
                ? (TextView) layout.getChildAt(0) : new TextView(root.getContext());
        if (text.getParent() == null) layout.addView(text);
    }

    /** Shows the text turned to the orientation; -1 keeps the layout's own. */
    public void show(int textResId, int orientation) {
        if (orientation >= 0) layout.setOrientation(orientation, false);
        text.setText(textResId);
        layout.setVisibility(View.VISIBLE);
        layout.removeCallbacks(hide);
        layout.postDelayed(hide, DURATION);
    }

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            layout.setVisibility(View.GONE);
        }
    };
}
