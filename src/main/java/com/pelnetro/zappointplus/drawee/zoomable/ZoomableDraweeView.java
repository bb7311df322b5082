package com.pelnetro.zappointplus.drawee.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelnetro.zappointplus.drawee.BaseDraweeView;

/**
 * A card image that zooms and pans by touch through its ZoomableController (the full-screen
 * pages of CardPagerAdapter).
 */
public class ZoomableDraweeView extends BaseDraweeView implements ZoomableController.Listener {
    private final ZoomableController controller;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = new GestureZoomableController(context);
        controller.setListener(this);
    }

    public ZoomableController getZoomableController() {
        return controller;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        controller.setViewBounds(bounds);
        controller.setImageBounds(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(controller.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller.onTouchEvent(event)) {
            getParent().requestDisallowInterceptTouchEvent(controller.getScaleFactor() > 1f);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTransformChanged(Matrix transform) {
        invalidate();
    }
}
