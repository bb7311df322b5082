/*
 * Draws the theme's listDivider drawable under every laid-out row and reserves the same height
 * below each row. When constructed with padding true, the divider is inset on both sides by
 * activity_vertical_margin. setDividerHeight can replace the drawable's intrinsic height for both
 * drawing and spacing.
 */
package com.pelnetro.zappointplus.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.quarevia.quarevia.R;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    Drawable mDivider;
    boolean hasPadding;
    /**
     * -1 means no override; any negative value falls back to the drawable's height, while 0 is a
     * real override that reserves no space.
     */
    private int mDividerHeight = -1;

    public SeparatorDecoration(Context context, AttributeSet attrs, boolean padding) {
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        init(a.getDrawable(0));
        a.recycle();
        hasPadding = padding;
    }

    public void init(Drawable divider) {
        mDivider = divider;
    }

    public void setDividerHeight(int height) {
        // Affects only draw and offset passes that run after the call.
        mDividerHeight = height;
    }

    /** The height set through setDividerHeight, else the drawable's own. */
    private int dividerHeight() {
        return mDividerHeight >= 0 ? mDividerHeight : mDivider.getIntrinsicHeight();
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the row, bottom margin and animated translation included, so it
            // fills the gap getItemOffsets reserved.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + dividerHeight();
            int paddingLeft = 0;
            if (hasPadding) {
                // The resource is read again for each row; the same inset is taken from both
                // sides.
                paddingLeft = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
            }
            mDivider.setBounds(left + paddingLeft, top, right - paddingLeft, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        // Leaves the divider's height below each item so the divider does not overlap the next
        // one.
        outRect.set(0, 0, 0, dividerHeight());
    }
}
