/*
 * A FrameLayout set up for ruled-note drawing. init turns on its own drawing, reads the line start
 * offset from styled attributes, and builds a yellow_dark paint stroked at line_width. draw steps
 * through the height in note_line_interval plus line_width increments before drawing the children.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelnetro.zappointplus.R;

public class NoteFrameLayout extends FrameLayout {

    int lineStartPosition;

    Paint mPaint;

    public NoteFrameLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public NoteFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NoteFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Without this, a FrameLayout with no background skips draw and only dispatches drawing to
        // its children.
        setWillNotDraw(false);

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.NoteFrameLayout, defStyle, 0);
        if (a != null) {
            // Index 0 of the NoteFrameLayout styleable, giving 0 px when the attribute is absent;
            // attrs is null from the one-argument constructor.
            lineStartPosition = a
                    .getDimensionPixelOffset(0, 0);
            a.recycle();
        }
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(com.quarevia.quarevia.R.color.yellow_dark));
        mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(com.quarevia.quarevia.R.dimen.line_width));
    }

    @Override
    public void draw(Canvas canvas) {
        int height = getHeight();
        getMeasuredWidth();
        int current = 0;
        while (current < height) {
            int lineHeight = getResources()
                    .getDimensionPixelOffset(com.quarevia.quarevia.R.dimen.note_line_interval);
            int interval = getResources()
                    .getDimensionPixelOffset(com.quarevia.quarevia.R.dimen.line_width);
            current += lineHeight + interval;
        }
        super.draw(canvas);
    }

}
