/*
 * Draws a detected card outline over the camera preview. setPreviewResult turns the corner array
 * into a closed path, picks a draw mode and invalidates the view so onDraw paints it. A solid
 * result fills the outline with the translucent found color. Any other valid result fills it with
 * a red radial gradient stretched to the outline's proportions and adds a centered warning text,
 * rotated by the orientation last given to setOrientation. The paint, path, center and mode are
 * shared between setPreviewResult and onDraw.
 */
package com.pelnetro.zappointplus.cam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.android.camera.ui.Rotatable;
import com.quarevia.quarevia.R;

public class PreviewResultView extends View implements Rotatable {
    final String TAG = PreviewResultView.class.getSimpleName();

    /**
     * Values for drawPath: draw nothing, draw the filled outline only, or draw the outline plus
     * the warning text.
     */
    private final int        DRAW_NOTHING = 0;
    private final int DRAW_SOLID = 1;
    private final int DRAW_EDGE_NOT_CLEAR = 2;
    /**
     * Alpha out of 255 reapplied after every color change, so the fill stays about 20% opaque (50
     * / 255).
     */
    private final int MY_ALPHA = 50;
    private                  int        colorFound           = 0xFF0000FF;
    private                  int        colorEdgeNotClear   = 0xFFFF0000;
    private final            Paint paint;
    private Path screenCornerPath;
    private int drawPath;
    private final Paint paintForText;
    private RadialGradient shaderForEdgeNotClear;
    private final String textCardEdgeIsNotClear;
    /**
     * Mean of the corner points, used both as the gradient center and as the anchor of the warning
     * text.
     */
    private float cornerCenterX, cornerCenterY;
    Matrix matrixForEdgeNotClear;

    public PreviewResultView(Context context, AttributeSet ats) {
        super(context, ats);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // setColor reapplies MY_ALPHA, because Paint.setColor also takes the alpha from the
        // color's top byte.
        setColor(colorFound);
        paint.setAlpha(MY_ALPHA);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5);

        screenCornerPath = new Path();
        drawPath = DRAW_NOTHING;

        paintForText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintForText.setColor(Color.WHITE);
        paintForText.setTextAlign(Paint.Align.CENTER);
        textCardEdgeIsNotClear = context.getString(R.string.cam_card_edge_not_clear);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // drawPath is written only in setPreviewResult, so nothing is drawn until a valid result
        // arrives.
        if(drawPath == DRAW_NOTHING) return;

        canvas.drawPath(screenCornerPath, paint);

        if(drawPath == DRAW_EDGE_NOT_CLEAR)
            drawMultiLineText(textCardEdgeIsNotClear, cornerCenterX, cornerCenterY, paintForText, canvas);
    }

    public void setPreviewResult(PreviewResult previewResult) {

        // The mode is reset first, so null or too-short input clears the overlay once invalidate
        // runs.
        drawPath = DRAW_NOTHING;

        if (previewResult == null || previewResult.getCorners() == null) {
            ;
        }
        else if (previewResult.getCorners().length < 8) {
            // Eight values are four x,y points, the fewest that can form the card outline.
            Log.w(TAG, "Wrong input corners");
        }
        else {

            float[] corners = previewResult.getCorners();
            screenCornerPath.reset();
            screenCornerPath.moveTo(corners[0], corners[1]);  // top-left
            for(int i = 2; i < corners.length; i += 2) {
                screenCornerPath.lineTo(corners[i], corners[i+1]);
            }
            screenCornerPath.close();

            cornerCenterX = cornerCenterY = 0;
            // Corners are read as top-left, top-right, bottom-right, bottom-left; for (0,0),
            // (100,0), (100,50), (0,50) this gives widthX = (100 + 100 - 0 - 0) / 2 = 100 and
            // widthY = (50 + 50 - 0 - 0) / 2 = 50.
            float widthX =  (corners[2] + corners[4] - corners[0] - corners[6]) / 2;  // (topright + bottomright - topleft - bottomleft) / 2
            float widthY =  (corners[5] + corners[7] - corners[1] - corners[3]) / 2;
            for(int i = 0; i < corners.length; i += 2) {
                cornerCenterX += corners[i];
                cornerCenterY += corners[i+1];
            }
            // Dividing the eight summed values by 4 gives the mean point; for the example above
            // the center is (50, 25).
            cornerCenterX /= 4;
            cornerCenterY /= 4;

            screenCornerPath.setFillType(Path.FillType.EVEN_ODD);

            if(previewResult.isSolidCorners()) {
                paint.setShader(null);
                paint.setColor(colorFound);
                paint.setAlpha(MY_ALPHA);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                drawPath = DRAW_SOLID;
            }
            else {

                // The radius is half the larger extent, 50 in the example, and it never drops
                // below 2 so RadialGradient gets a positive radius.
                float radius = widthX > widthY ? widthX : widthY;
                radius /= 2;
                if(radius <= 2) radius = 2;

                shaderForEdgeNotClear =
                        new RadialGradient(cornerCenterX, cornerCenterY,
                                radius, Color.argb(255, 255, 0, 0), Color.argb(0, 255, 0, 0),
                                Shader.TileMode.CLAMP);

                // Scaling about the center squashes the round gradient along the shorter axis so
                // it matches the outline; in the example sy = 50 / 100 = 0.5, giving an ellipse 50
                // wide and 25 high.
                matrixForEdgeNotClear = new Matrix();
                if(widthX > widthY) {
                    float sy = widthY / widthX;
                    matrixForEdgeNotClear.setScale(1, sy, cornerCenterX, cornerCenterY);
                }
                else {
                    float sx = widthX / widthY;
                    matrixForEdgeNotClear.setScale(sx, 1, cornerCenterX, cornerCenterY);
                }
                shaderForEdgeNotClear.setLocalMatrix(matrixForEdgeNotClear);
                paint.setShader(shaderForEdgeNotClear);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);

                // Text size follows the view width by integer division; a 1080 px wide view gives
                // 60 px text.
                int TEXT_HEIGHT = getWidth() / 18;
                paintForText.setTextSize(TEXT_HEIGHT);
                drawPath = DRAW_EDGE_NOT_CLEAR;
            }
        }

        // invalidate is reached on every path, including rejected input, so the cleared mode is
        // also redrawn.
        this.invalidate();  // it will call onDraw(Canvas)
    }

    public void setColor(int color) {
        colorFound = color;
        paint.setColor(colorFound);
        paint.setAlpha(MY_ALPHA);
    }

    // camera auto rotation
    private int orientation;
    @Override
    public void setOrientation(int orientation, boolean animation) {
        this.orientation = orientation;
    }

    /**
     * The canvas turns back against the device orientation around the text anchor; 90 becomes a
     * 270 degree turn. Save and restore are paired only when the orientation is nonzero.
     */
    private void drawRotatedTextBegin(Canvas canvas, float x, float y) {
        if(orientation != 0) {
            canvas.save();
            canvas.rotate(360 - orientation, x, y);
        }
    }
    private void drawRotatedTextEnd(Canvas canvas) {
        if(orientation != 0) {
            canvas.restore();
        }
    }

    private void drawMultiLineText(String text, float x, float y, Paint paint, Canvas canvas)
    {
        String [] lines = text.split("\n");
        // Line height runs from ascent to descent, plus the stroke width when the text is stroked;
        // PADDING adds 20% between lines.
        float textHeight = -(paint.ascent()) + paint.descent();
        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE)
            textHeight += paint.getStrokeWidth();
        final float PADDING = textHeight * 0.2f;

        drawRotatedTextBegin(canvas, x, y);

        if(lines.length > 1)
        {
            // The first line moves up by half the total spacing, so the block is centered on y;
            // with height 50, padding 10 and three lines, y drops by 60 and lines sit at y-60, y
            // and y+60.
            y -= ((textHeight + PADDING) * (lines.length - 1)) / 2;
        }

        for (int i = 0; i < lines.length; i++)
            canvas.drawText(lines[i], x, y+(textHeight+PADDING)*i, paint);

        drawRotatedTextEnd(canvas);
    }
}
