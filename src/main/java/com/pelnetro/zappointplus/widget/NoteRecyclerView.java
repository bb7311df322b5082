/*
 * Draws horizontal note lines behind a RecyclerView's items, spaced by note_line_interval plus
 * line_width and lined up with the content so they move as it scrolls. draw paints the lines first
 * and then calls super.draw, so the items appear on top. The paint and the left start offset come
 * from init.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quarevia.quarevia.R;

public class NoteRecyclerView extends RecyclerView {

    private final static String LOG_TAG = NoteRecyclerView.class.getSimpleName();

    int lineStartPosition;

    Paint mPaint;

    public NoteRecyclerView(Context context) {
        super(context);
        init(null, -1);
    }

    public NoteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    /**
     *
     * @return vertical scroll offset of the content.
     */
    public int getScrollYOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public void draw(Canvas canvas) {
        // ensure line starts with view's top
        Log.d(LOG_TAG, "height " + getHeight() + " measure height " + getMeasuredHeight());
        // Starts at the first attached child's top plus its top margin. With no children, it
        // starts at minus the scroll offset, so a line still sits at the content's top.
        int top;
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                    .getLayoutParams();
            top = view.getTop() + params.topMargin;
        } else {
            top = -computeVerticalScrollOffset();
        }
        int measureHeight = getMeasuredHeight();
        int width = getMeasuredWidth();
        // With top at 14 and a 30 + 2 px pitch, lines go at 14, 46, 78 and so on while they stay
        // above the measured height; a negative top just places the first lines above the view.
        while (top < measureHeight) {
            canvas.drawLine(lineStartPosition,
                    top, width, top, mPaint);
            top += getResources()
                    .getDimensionPixelOffset(R.dimen.note_line_interval) +
                    getResources().getDimensionPixelOffset(R.dimen.line_width);
        }
        super.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Reuses the NoteFrameLayout styleable, so index 0 gives the same start offset as in
     * NoteFrameLayout, or 0 when absent.
     */
    private void init(AttributeSet attrs, int defStyle) {
        setWillNotDraw(false);
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, com.pelnetro.zappointplus.R.styleable.NoteFrameLayout, defStyle, 0);
        if (a != null) {
            lineStartPosition = a
                    .getDimensionPixelOffset(0, 0);
            a.recycle();
        }
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.yellow_dark));
        mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.line_width));
    }
}
