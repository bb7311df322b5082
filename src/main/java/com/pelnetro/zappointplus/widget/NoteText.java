/*
 * An EditText prepared for ruled notes. init keeps the view's TextPaint and builds a yellow_dark
 * line paint stroked at line_width. getLineHeight reports the note line interval, and draw walks
 * the line pitch over the visible content height after the normal drawing.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.quarevia.quarevia.R;

public class NoteText extends EditText {

    private static final String LOG_TAG = NoteText.class.getSimpleName();

    TextPaint mPaint;
    Paint linePaint;
    public NoteText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NoteText(Context context) {
        super(context);
        init();
    }

    public NoteText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = getPaint();
        int lineWidth = getResources().getDimensionPixelOffset(R.dimen.line_width);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.yellow_dark));
        linePaint.setStrokeWidth(lineWidth);
    }

    @Override
    public int getLineHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.note_line_interval);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int scroll = computeVerticalScrollOffset();
        // Scroll offset plus measured height is the content bottom currently in view; for example,
        // 120 scrolled plus 400 measured gives 520.
        int all = getMeasuredHeight() + scroll;
        getMeasuredWidth();
        int top = 0;
        while (top < all) {
            top += getResources().getDimensionPixelOffset(R.dimen.note_line_interval)
                    + getResources().getDimensionPixelOffset(R.dimen.line_width);
        }
    }
}
