package com.pelnetro.zappointplus.drawee.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Contract for turning touch events into a transformation matrix for a zoomable view. It works
 * from the untransformed image bounds and the view bounds, and reports each change to a listener.
 */
public interface ZoomableController {
    /**
     * The listener to listen to changes in the transformation matrix reported by the controller.
     */
    static interface Listener {
        /**
         * Callback called when the transformation changes.
         */
        void onTransformChanged(Matrix transform);
    }

    float getScaleFactor();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setListener(Listener listener);

    /** Gets the current transformation matrix. */
    Matrix getTransform();

    /** Sets the bounds of the untransformed image. */
    void setImageBounds(RectF imageBounds);

    /** Sets the view bounds of the zoomable (not including padding and insets). */
    void setViewBounds(RectF viewBounds);

    /**
     * Notifies the controller of the received touch event.
     *
     * @param event received touch event
     * @return whether the event was handled by the controller and should NOT be processed further
     */
    boolean onTouchEvent(MotionEvent event);

}
