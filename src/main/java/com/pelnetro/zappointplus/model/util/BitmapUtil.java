package com.pelnetro.zappointplus.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import com.pelnetro.zappointplus.model.data.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    private static final String LOG_TAG = "BitmapUtil";

    /**
     * Decodes twice with one Options: the first pass only fills outWidth/outHeight, then
     * calculateInSampleSize leaves inJustDecodeBounds false and sets inSampleSize, so the second pass
     * decodes a subsampled image. Returns null when the uri cannot be opened.
     */
    public static Bitmap getSampleBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // With inJustDecodeBounds set this returns no bitmap; only the bounds written into
            // options are used.
            getBitmapFromContentUri(uri, context, options);
            calculateInSampleSize(reqWidth, reqHeight, options);

            return getBitmapFromContentUri(uri, context, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null-tolerant; a failing close is swallowed so cleanup never throws.
     */
    static void closeQuietly(InputStream in) {
        if (in == null)
            return;
        try {
            in.close();
        } catch (IOException e) {
            // do nothing
        }
    }

    public static int[] calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        return calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options);

    }

    // Returns the image size scaled down to fit within the given bounds, keeping the aspect ratio
    public static int[] calculateInSampleSize(int maxWidth, int maxHeight, int outWidth, int outHeight, BitmapFactory.Options options) {
        // Mutates options: leaves the computed inSampleSize and inJustDecodeBounds false. Example:
        // 4000x3000 into 1000x1000 gives scale min(0.333, 0.25) = 0.25, so {1000, 750}. Images
        // already within bounds keep their size.
        int inSampleSize = 1;

        if (outHeight > maxHeight || outWidth > maxWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;

            // Doubles while both halved sides still exceed the bounds; for 4000x3000 into
            // 1000x1000 this stops at 2, since 2000/2 is not above 1000.
            while ((halfHeight / inSampleSize) > maxHeight && (halfWidth / inSampleSize) > maxWidth) {
                inSampleSize *= 2;
            }

            float scaleH = (maxHeight * 1.0f) / (outHeight * 1.0f);
            float scaleW = (maxWidth * 1.0f) / (outWidth * 1.0f);

            float scale = (scaleH < scaleW)?
                    scaleH:
                    scaleW;

            outHeight = (int)(scale * outHeight);
            outWidth = (int)(scale * outWidth);

        }
        Log.d(LOG_TAG, "newW " + outWidth + " newH " + outHeight);
        // Keeps the computed value, so a following decode with these options is subsampled.
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return new int[] { outWidth, outHeight };
    }

    /**
     * Full-size ARGB_8888 decode; the caller owns and closes the stream.
     */
    public static Bitmap getImage(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeStream(in, null, options);
    }

    /**
     * FileNotFoundException from the resolver propagates; the stream is closed after decoding.
     */
    public static Bitmap getBitmapFromContentUri(Uri uri,
            Context context, BitmapFactory.Options options) throws FileNotFoundException {
        InputStream is = null;

        is = context.getContentResolver().openInputStream(uri);
        Bitmap result = BitmapFactory.decodeStream(is, null, options);
        closeQuietly(is);
        return result;
    }

    public static Bitmap getSampleBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Returns null without decoding when the file does not exist.
        getBitmapFromFile(filePath, options);
        calculateInSampleSize(reqWidth, reqHeight, options);
        Log.d(LOG_TAG, "in sample size " + options.inSampleSize + " ");
        return getBitmapFromFile(filePath, options);
    }

    /**
     * Returns a mutable copy scaled to fit within reqWidth x reqHeight with the aspect ratio kept.
     */
    public static Bitmap createScaledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // decode bitmap dimensions
        BitmapFactory.decodeFile(filePath, options);

        int[] size = calculateInSampleSize(reqWidth, reqHeight, options);

        // decode actual bitmap
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap replacer = null;
        try {
            // Filtering off gives nearest-neighbour scaling; the finally recycles the full decode
            // even if scaling throws.
            replacer = Bitmap.createScaledBitmap(bitmap, size[0], size[1], false);
            return replacer.copy(replacer.getConfig(), true);
        } finally {
            bitmap.recycle();
        }

    }

    /**
     * Only when both sides exceed w and h, a matrix scales the whole bitmap into a w x h
     * RGB_565 bitmap, and the input is recycled; otherwise the same instance
     * is returned.
     */
    public static Bitmap getScaleBitmap(Context context, Bitmap bitmap, int w, int h) {
        Bitmap newbitmap = null;
        // create a bitmap with size you want
        if (bitmap.getWidth() > w && bitmap.getHeight() > h) {
            newbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            // create a canvas with the new bitmap
            Canvas canvas = new Canvas(newbitmap);
            Matrix matrix = new Matrix();
            matrix.setScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());

            Paint paint = new Paint();
            paint.setFilterBitmap(true);

            canvas.drawBitmap(bitmap, matrix, paint);
            bitmap.recycle();
            return newbitmap;
        } else {
            return bitmap;
        }

    }

    /**
     * Returns null for a missing file; with inJustDecodeBounds it also returns null but fills the
     * bounds.
     */
    public static Bitmap getBitmapFromFile(String filePath , BitmapFactory.Options options) {
        File file = new File(filePath);
        Log.d(LOG_TAG, "file " + file.getPath() + " exists " + file.exists());
        if (file.exists()) {
            return BitmapFactory.decodeFile(filePath, options);
        }
        return null;
    }

    /**
     * Returns false for a null bitmap or path, when compression fails or when an exception is
     * thrown; the stream is closed
     * in every case and close errors are ignored.
     */
    public static boolean WriteBitmapToFile(Bitmap pBmp, String pPath,
            Bitmap.CompressFormat pFormat, int pQuality) {

        FileOutputStream lOutputStream = null;
        if (pBmp == null || pPath == null) {
            return false;
        }

        try {
            lOutputStream = new FileOutputStream(pPath);

            if (!pBmp.compress(pFormat, pQuality, lOutputStream)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (lOutputStream != null) {
                try {
                    lOutputStream.close();
                } catch (Throwable t) {
                    // ignore
                }
            }
        }

        return true;

    }

    /**
     * A missing file leaves the width and height at 0.
     */
    public static ImageSize.Size getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        getBitmapFromFile(filePath, options);

        ImageSize.Size size = new ImageSize.Size();
        Log.d(LOG_TAG, "width " + options.outWidth + " height " + options.outHeight);
        size.setWidth(options.outWidth);
        size.setHeight(options.outHeight);
        return size;
    }

}
