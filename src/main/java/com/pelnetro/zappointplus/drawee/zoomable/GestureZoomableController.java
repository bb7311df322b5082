package com.pelnetro.zappointplus.drawee.zoomable;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zooms with two fingers (1 to 4 times) and pans with one while zoomed, keeping the image over the
 * view.
 */
public class GestureZoomableController implements ZoomableController {
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix transform = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private boolean enabled = true;
    private Listener listener;
    private float lastX, lastY;

    public GestureZoomableController(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScaleFactor();
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                changed();
                return true;
            }
        });
    }

    /** Moves the zoomed image by (dx, dy), no further than its edges. */
    public void panBy(float dx, float dy) {
        transform.postTranslate(dx, dy);
        changed();
    }

    private void changed() {
        RectF shown = new RectF(imageBounds);
        transform.mapRect(shown);
        float dx = 0, dy = 0;
        if (shown.width() <= viewBounds.width()) dx = viewBounds.centerX() - shown.centerX();
        else if (shown.left > viewBounds.left) dx = viewBounds.left - shown.left;
        else if (shown.right < viewBounds.right) dx = viewBounds.right - shown.right;
        if (shown.height() <= viewBounds.height()) dy = viewBounds.centerY() - shown.centerY();
        else if (shown.top > viewBounds.top) dy = viewBounds.top - shown.top;
        else if (shown.bottom < viewBounds.bottom) dy = viewBounds.bottom - shown.bottom;
        transform.postTranslate(dx, dy);
        if (listener != null) listener.onTransformChanged(transform);
    }

    @Override
    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) transform.reset();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Matrix getTransform() {
        return transform;
    }

    @Override
    public void setImageBounds(RectF imageBounds) {
        this.imageBounds.set(imageBounds);
    }

    @Override
    public void setViewBounds(RectF viewBounds) {
        this.viewBounds.set(viewBounds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getScaleFactor() > 1f) {
                panBy(event.getX() - lastX, event.getY() - lastY);
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        }
        return true;
    }
}
