/*
 * Image view that keeps a checked flag, exposes it as the checked drawable state, and flips it on
 * every click. Clicks go through a wrapping listener: it toggles first, which notifies the check
 * listener, and then calls any caller-supplied click listener.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;

public class CheckabkeImageView extends ImageView implements Checkable {
    private static final String LOG_TAG = "CheckabkeImageView";
    private static final int[] CHECKED_STATE_SET = {
                android.R.attr.state_checked
    };

    boolean mChecked = false;
    CompoundButton.OnCheckedChangeListener mCheckListener; //check listener

    public CheckabkeImageView(Context context) {
        super(context);
        init();
    }

    public CheckabkeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckabkeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean b) {
        // Refreshing only on an actual change avoids needless drawable-state rebuilds.
        if (mChecked != b) {
            mChecked = b;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);

        if(mCheckListener != null) {
            // The listener receives null as the button, since this view is not a CompoundButton,
            // and it gets the new value.
            mCheckListener.onCheckedChanged(null, mChecked);
        }
    }

    /**
     * we do this method so we can track clicks
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        final OnClickListener clickListener = l;

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(LOG_TAG, "set check");
                toggle();

                if(clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckListener = listener;
        // Installing the wrapper with no inner listener makes clicks toggle and report the change
        // even when no click listener is set. A later setOnClickListener call replaces it but
        // still toggles.
        setOnClickListener(null);
    }

    private void init() {

    }
}
