/*
 * A FloatingActionButton that records in visible whether show or hide was called last.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class MyFloatingActionButton extends FloatingActionButton {

    /**
     * Set only by the overridden show and hide, after the superclass call, and false until one of
     * them runs.
     */
    boolean visible;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    public MyFloatingActionButton(Context context) {
        super(context);
    }

    public MyFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void hide() {
        super.hide();
        visible = false;
    }

    @Override
    public void show() {
        super.show();
        visible = true;
    }

    /**
     * Reads the bottom margin from the layout params, giving 0 when the params are null or carry
     * no margins.
     */
    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }
}
