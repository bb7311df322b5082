package com.pelnetro.android.camera;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * View helpers of the camera screen.
 */
public class Util {
    /** Fades the view out over the duration, then hides it. */
    public static void fadeOut(View view, int duration) {
        if (view.getVisibility() != View.VISIBLE) return;
        AlphaAnimation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
