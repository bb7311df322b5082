/*
 * Rotates this image view a quarter turn and slides it left by its window x offset when the
 * orientation becomes 270, and plays the reverse when the orientation returns to 0. The window
 * position and four animators are captured on the first orientation change and reused afterwards,
 * so the slide distances do not follow later layout moves. Any other orientation value only
 * updates the stored field.
 */
package com.pelnetro.zappointplus.cam.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.android.camera.ui.Rotatable;

public class TipIconImageView extends ImageView implements Rotatable {
    String TAG = TipIconImageView.class.getSimpleName();

    private int orientation;
    private int[] location;
    ObjectAnimator xAnimator1;
    ObjectAnimator xAnimator2;
    ObjectAnimator rotateAnimator1;
    ObjectAnimator rotateAnimator2;

    public TipIconImageView(Context context) {
        super(context);
    }

    public TipIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // The field starts at 0, so a first call with 0 returns here without animating.
        if (this.orientation == orientation) {
            return;
        }

        if (location == null) {
            location = new int[2];
            getLocationInWindow(location);
        }

        if (rotateAnimator1 == null) {
            rotateAnimator1 = ObjectAnimator.ofFloat(this, "rotation", 0, 90);
            rotateAnimator2 = ObjectAnimator.ofFloat(this, "rotation", 90, 0);
            // Start and end x come from getX() at first use; with x 100 and window x 40, the view
            // slides between 100 and 60.
            xAnimator1 = ObjectAnimator.ofFloat(this, "x", getX(), getX() - location[0]);
            xAnimator2 = ObjectAnimator.ofFloat(this, "x", getX() - location[0], getX());
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        switch (orientation) {
            case 270:
                // 0 -> 90
                animatorSet.playTogether(rotateAnimator1, xAnimator1);
                animatorSet.start();
                break;
            case 0:
                //90 -> 0
                if (getRotation() != 0) {
                    animatorSet.playTogether(rotateAnimator2, xAnimator2);
                    animatorSet.start();
                }
                break;
        }
        this.orientation = orientation;
    }
}
