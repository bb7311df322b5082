/*
 * Draws the list_divider_holo_dark drawable under every laid-out row, inset on both sides by
 * activity_horizontal_margin. It reserves the drawable's intrinsic height below each row so the
 * divider fits in that gap.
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

public class WhiteDivideDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = WhiteDivideDecoration.class.getSimpleName();
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };

    Drawable mDivider;
    int leftPadding;

    public WhiteDivideDecoration(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        init(context.getResources().getDrawable(R.drawable.list_divider_holo_dark));
        a.recycle();
        // Inset applied to both the left and right ends of each divider.
        leftPadding = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
    }

    public void init(Drawable divider) {
        mDivider = divider;
    }

    public void drawVertical(final Canvas c, final RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // The canvas state is saved before the loop and restored after it, so the caller gets it
        // back as it was.
        c.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            // Uses the same intrinsic height as getItemOffsets, so the divider exactly fills the
            // reserved gap.
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left + leftPadding, top, right - leftPadding, bottom);
            mDivider.draw(c);
        }
        c.restore();
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View child, final RecyclerView parent, final RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
