/*
 * Infers keyboard show and hide from height changes. Each measure pass compares the height the
 * parent offers with the last measured height, and reports a large shrink to the listener as show
 * and a large growth as hide. Nothing is reported when no listener is set. The injected ActionBar,
 * when present, is hidden as soon as the view is attached.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quarevia.quarevia.R;

import javax.inject.Inject;

public class KeyboardLinearLayout extends LinearLayout {

    @Inject
    ActionBar mActionBar;

    OnKeyBoardChangeListener mOnKeyboardChangeListener;

    /**
     * True until the first measure pass that has a listener; that pass always reports show and
     * resets diff to 0.
     */
    boolean first = true;
    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOnKeyboardChangeListener != null) {
            int requestedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Still the previous pass's result, because super.onMeasure has not run yet in this
            // pass.
            int originHeight = getMeasuredHeight();
            int diff = (requestedHeight - originHeight);
            int actionBarHeight = getResources().getDimensionPixelSize(R.dimen
                    .abc_action_bar_default_height_material);
            if (first) {
                mOnKeyboardChangeListener.onKeyboardShow();
                first = false;
                diff = 0;
            }
            Log.d("KeyBoardLinearLayout", "get actionBar Height " + actionBarHeight + " diff " +
                    diff);
            // Changes up to one default action bar height are ignored. With that height at 168 px,
            // a drop from 1800 to 1000 (diff -800) reports show, while a drop from 1800 to 1700
            // reports nothing.
            if (Math.abs(diff) <= actionBarHeight) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // invalid keyboard change
                return;
            }

            if (originHeight > requestedHeight) {
                mOnKeyboardChangeListener.onKeyboardShow();
            } else {
                mOnKeyboardChangeListener.onKeyboardHide();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnKeyBoardChangeListener {

        void onKeyboardShow();
        void onKeyboardHide();

    }
}
