/*
 * Composes several bitmaps into one image at given rectangles, and lays out a three-image card:
 * two images stacked in equal square cells, with a smaller third image centred over the gap
 * between them. GenerateMyHiCardImage chains the steps. GenerateMyLayout computes the rectangles
 * with getFitInsideRect, and CombineBitmaps draws the images on a white canvas sized to the union
 * of those rectangles.
 */
package com.pelnetro.zappointplus.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class CanvasUtil {

    static final String TAG = "CanvasUtil";
    public enum FitPosition {
        CENTER,
        LEFT ,
        TOP,
        RIGHT,
        BOTTOM
    }

    public static Bitmap CombineBitmaps(int bgcolor, Bitmap[] bitmaps, Rect[] rects, boolean dashcircle) {
        // Bitmaps and rectangles are paired by index, so both arrays must be the same length. A
        // null layout from GenerateMyLayout also ends here and returns null.
        if (bitmaps == null || rects == null || bitmaps.length != rects.length) {
            Log.e(TAG, "Wrong inputs");
            return null;
        }
        Rect entireRect = new Rect(rects[0]);
        for(Rect rect: rects) {
            entireRect.union(rect);
        }

        // The caller's rectangles are shifted in place so the union starts at the origin; for
        // example, a union starting at (10,20) moves every rectangle by (-10,-20).
        if (entireRect.left >0 || entireRect.top > 0) {
            for (int i=0; i < rects.length; i++) {
                rects[i].offset(-entireRect.left, -entireRect.top);
            }
            entireRect.offsetTo(0,0);
        }
        int width =entireRect.width();
        int height = entireRect.height();

        Bitmap newbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newbitmap);
        Paint paint=  new Paint( Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgcolor);
        // The paint still carries bgcolor with the default fill style, so the background and the
        // circle below are both drawn as solid background colour.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        for (int i=0; i < bitmaps.length; i++) {
            // With three images the circle is drawn just before the last image and under it,
            // leaving a ring of background around that image. Its radius adds two thirds of the
            // vertical gap between the first two rectangles.
            if (dashcircle && bitmaps.length ==3 && i == bitmaps.length-1) {
                canvas.drawCircle(rects[i].centerX(), rects[i].centerY(), rects[i].width()/2+2*(rects[1].top-rects[0].bottom)/3, paint);
            }
            canvas.drawBitmap(bitmaps[i], null, rects[i], paint);
        }
        return newbitmap;
    }

    /**
     * Scales a w by h image to fit inside insidebox while keeping its aspect ratio, and returns a
     * rectangle relative to the box's own top-left corner. A wider image fills the width and is
     * aligned TOP, BOTTOM or otherwise centred; a taller image fills the height and is aligned
     * LEFT, RIGHT or otherwise centred. For a 100 by 100 box and a 200 by 100 image the result is
     * 100 by 50, moved 50 down for BOTTOM or 25 down for CENTER.
     */
    public static Rect getFitInsideRect(Rect insidebox, int w, int h, FitPosition pos) {
        Rect center = new Rect(0,0,0,0);
        float rect1ratio = (float)insidebox.width()/insidebox.height();
        float rect2ratio = (float)w/h;
        if (rect2ratio > rect1ratio) {
            float ratio = (float)insidebox.width()/w;
            center.right = insidebox.width();
            center.bottom = (int)(ratio*h);
            if (pos == FitPosition.BOTTOM) {
                center.offset(0,insidebox.height()- center.bottom);
            } else if (pos != FitPosition.TOP) {
                center.offset(0,(insidebox.height()- center.bottom)/2);
            }
        } else {
            float ratio = (float)insidebox.height()/h;
            center.bottom = insidebox.height();
            center.right = (int)(ratio*w);
            if (pos == FitPosition.RIGHT) {
                center.offset(insidebox.width()- center.right,0);
            } else if (pos != FitPosition.LEFT) {
                center.offset((insidebox.width()- center.right)/2,0);
            }
        }
        return center;
    }
    /**
     * Expects exactly three bitmaps. The first sits bottom-aligned in a boxwidth square, the
     * second sits top-aligned in a square placed imageedge below it, and the third fits a faceedge
     * square centred on the gap between them. For boxwidth 300, imageedge 20 and faceedge 100, the
     * third square starts at (100,260), so its centre at y 310 is midway between 300 and 320. For
     * a square third image, CombineBitmaps then draws its ring with radius 50 + 2*20/3 = 63.
     */
    private static Rect[] GenerateMyLayout(Bitmap[] bitmaps, int boxwidth, int imageedge, int faceedge) {
        if (bitmaps == null || bitmaps.length != 3) {
            Log.e(TAG, "bitmaps is bad");
            return null;
        }
        Rect[] rects = new Rect[3];
        int spacing = imageedge;
        Rect cellRect = new Rect(0,0, boxwidth, boxwidth);
        Rect faceRect = new Rect(0,0, faceedge, faceedge);

        FitPosition position;
        for (int i =0; i <3; i++) {
            switch (i) {
                case 0:
                    position = FitPosition.BOTTOM;
                    break;
                case 1:
                    position = FitPosition.TOP;
                    break;
                default:
                    position = FitPosition.CENTER;
                    break;
            }
            if (i < 2) {
                rects[i] = getFitInsideRect(cellRect, bitmaps[i].getWidth(), bitmaps[i].getHeight(), position );
                rects[i].offset(0, (cellRect.height()+spacing)*i);
            } else if (i == 2) {
                rects[i] = getFitInsideRect(faceRect, bitmaps[i].getWidth(), bitmaps[i].getHeight(), position );
                rects[i].offset((cellRect.width()-faceRect.width())/2, cellRect.height()-(faceedge-spacing)/2);
            }
        }

        return rects;
    }

    public static Bitmap GenerateMyHiCardImage(Bitmap[] bitmaps, int boxwidth, int imageedge, int faceedge) {
        return CombineBitmaps(Color.WHITE, bitmaps, GenerateMyLayout(bitmaps, boxwidth, imageedge, faceedge), true);
    }
}
