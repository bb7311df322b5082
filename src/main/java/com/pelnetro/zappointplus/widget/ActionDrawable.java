/*
 * Draws a filled rectangle with an optional outline, and builds a pressed/normal state list from
 * two such drawables. The fill uses the drawable's own paint. A separate stroke paint is copied
 * from it only when a nonzero stroke color is given, and onDraw paints that outline over the fill.
 */
package com.pelnetro.zappointplus.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.StateSet;

public class ActionDrawable extends ShapeDrawable {

  private Paint fillpaint, strokepaint;

  public ActionDrawable(int fillcolor, int strokecolor){
    final int STROKE_WIDTH = 3;

    this.setShape(new RectShape());
    this.fillpaint = this.getPaint();
    this.fillpaint.setStyle(Paint.Style.FILL);
    this.fillpaint.setColor(fillcolor);

    // A stroke color of 0 means no outline: strokepaint stays null and onDraw skips it.
    if(strokecolor != 0){
      this.strokepaint = new Paint(this.fillpaint);
      this.strokepaint.setStyle(Paint.Style.STROKE);
      this.strokepaint.setStrokeWidth(STROKE_WIDTH);
      this.strokepaint.setARGB(255, 0, 0, 0);
      this.strokepaint.setColor(strokecolor);
    }
  }

  public static StateListDrawable getStateDrawable(int fillcolor,
      int fillcolorpressed, int strokecolor) {

    StateListDrawable drawable = new StateListDrawable ();

    // Order from most specific to least specific
    drawable.addState (new int[] {android.R.attr.state_pressed},
        new ActionDrawable (fillcolorpressed, strokecolor));
    // The wild-card state matches every state, so it must come after the pressed entry, or the
    // pressed look would never be chosen.
    drawable.addState(StateSet.WILD_CARD, new ActionDrawable(
            fillcolor, strokecolor));

    return drawable;
  }

  @Override
  protected void onDraw(Shape shape, Canvas canvas, Paint paint){
    shape.draw(canvas, paint);

    if(this.strokepaint != null)
      shape.draw(canvas, this.strokepaint);
  }
}
