/*
 * Snaps a RelativeLayout's height to whole ruled lines. After the normal measure pass, onMeasure
 * rounds the measured height down to a multiple of the line pitch, which is note_line_interval
 * plus line_width, both read once in init. If fewer than minLine lines fit, it raises the height
 * to minLine lines. The width stays as measured.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.quarevia.quarevia.R;

public class FixHeightLayout extends RelativeLayout {

    private static final String LOG_TAG = FixHeightLayout.class.getSimpleName();

    int lineHeight;
    int minLine;

    int dividerHeight;

    public FixHeightLayout(Context context) {
        super(context);
        init();
    }

    public FixHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes effect on the next measure pass. With the default of 0, the height can drop to 0 when
     * less than one line fits.
     */
    public void setMinLine(int lineNumber) {
        minLine = lineNumber;
    }

    private void init() {
        lineHeight = getResources().getDimensionPixelOffset(R.dimen.note_line_interval);
        dividerHeight = getResources().getDimensionPixelOffset(R.dimen.line_width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(LOG_TAG, "lineHeight " + getMeasuredHeight());
        int measureHeight = getMeasuredHeight();
        Log.d(LOG_TAG, "measureHeight " + measureHeight + " " + lineHeight + " divider " +
                dividerHeight);
        // Integer division floors the count: with a 30 px interval and a 2 px divider, 100 px
        // gives 3 lines and a height of 96; with minLine 4 the height becomes 128.
        int lineNumber = measureHeight / (lineHeight + dividerHeight);
        if (lineNumber < minLine) {
            lineNumber = minLine;
        }
        int newHeight = lineNumber * (lineHeight + dividerHeight);
        setMeasuredDimension(getMeasuredWidth(), newHeight);
        Log.d(LOG_TAG, "newHeight " + newHeight + " line number " + lineNumber);
    }


}
