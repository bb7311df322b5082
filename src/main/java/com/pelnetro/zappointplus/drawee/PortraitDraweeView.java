/*
 * Shows a portrait image and draws a white uppercase initial centred over the view until Fresco
 * reports a final image to the listener created in initPaint. That listener runs only for loads
 * made through setImageUriPhoto. setFirstLetter picks the initial, and onDraw sizes the text from
 * the view width the first time the width is known.
 */
package com.pelnetro.zappointplus.drawee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;

public class PortraitDraweeView extends BaseDraweeView {
    private Paint paint;
    private String firstLetter = "";
    private boolean hasImage;
    private boolean hasSetFontSize;

    public PortraitDraweeView(Context context) {
        super(context);
        initPaint();
    }

    public PortraitDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PortraitDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public PortraitDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasImage) {
            // Text size is fixed once, at the first draw with a nonzero width, to half that width.
            // For example, a 120-pixel view gets 60-pixel text, and later size changes keep that
            // size.
            if (!hasSetFontSize && getWidth() > 0) {
                hasSetFontSize = true;
                paint.setTextSize(getWidth() / 2);
            }
            drawTextCentred(canvas, paint, firstLetter, getWidth()/2, getHeight()/2);
        }
    }

    public void setFirstLetter(String... names) {
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                Log.i("ExchangeCard", "name " + name);
                // Only the first run of whitespace is removed, so "  bob" becomes "bob". An
                // all-whitespace name becomes empty and the next name is tried, so ("", " ",
                // "carl") gives "C".
                String stripped = name.replaceFirst("\\s+", "");
                if (stripped.isEmpty()) {
                    continue;
                }
                firstLetter = stripped.substring(0, 1).toUpperCase();
                break;
            }
        }
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Stored in the inherited field that BaseDraweeView attaches to its controller.
        controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable animatable) {
                hasImage = true;
            }
        };
    }

    private final Rect textBounds = new Rect();

    private void drawTextCentred(Canvas canvas, Paint paint, String text, float cx, float cy) {
        // Centres the glyph's ink box on (cx, cy) rather than placing the baseline there, reusing
        // textBounds on each draw.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), paint);
    }
}
