/*
 * Draws a tag's circle in one colour and switches between outline and filled as the checked state
 * of its view changes. One paint is shared: onStateChange sets its style and redraws, draw only
 * reads it, and the intrinsic size is fixed at 20 dp.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The circle of a tag in its colour: filled when its view is checked (the card has the tag),
 * a ring when it is not.
 */
public class TagCircleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private boolean checked;

    public TagCircleDrawable(Context context, int color) {
        paint.setColor(color);
        // A 2 dp ring: at density 3 the stroke is 6 px.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        // 20 dp rounded to pixels: 60 px at density 3, 30 px at density 1.5.
        size = Math.round(20 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half the stroke lies outside the radius, so the stroke width is taken off the diameter
        // to keep the ring inside the bounds: 60 px bounds with a 6 px stroke give a radius of 27.
        float radius = (Math.min(bounds.width(), bounds.height()) - paint.getStrokeWidth()) / 2;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public boolean isStateful() {
        // Without this the view would not pass state changes on, and the circle would never fill.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean nowChecked = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) nowChecked = true;
        }
        // Only a real change of checked restyles and redraws; returning false tells the caller
        // nothing changed.
        if (nowChecked == checked) return false;
        checked = nowChecked;
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        invalidateSelf();
        return true;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners of the bounds stay transparent around the circle.
        return PixelFormat.TRANSLUCENT;
    }
}
