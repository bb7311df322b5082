/*
 * Supplies bitmaps and resized image files for cards and notes. getResizeUri decodes a sampled
 * bitmap from a URI, turns it upright, writes it as a JPEG into a timestamped file in the app's
 * external pictures directory and emits that file's URI. loadBitmapObservable emits one card
 * image, decoded from the card's local file when that file exists and otherwise fetched through
 * Fresco's image pipeline and scaled down to fit the requested size. Orientation comes from the
 * EXIF tag for file URIs or from the MediaStore orientation column for other URIs when a Context
 * is given. Neither observable sets a scheduler, so work runs on the subscribing thread or, for
 * Fresco fetches, on the thread that delivers the result.
 */
package com.pelnetro.zappointplus.observable;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelnetro.zappointplus.model.util.BitmapUtil;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.db.CardModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

public class ImageObservable {
    private final static String LOG_TAG = ImageObservable.class.getSimpleName();

    /**
     * Emits the URI of the new file; if writing fails, resizeBitmap throws IllegalStateException
     * from inside call, on the subscribing thread.
     */
    public static Observable<Uri> getResizeUri(final Context context, final Uri uri, final int reqWidth,
            final int reqHeight) {
        return Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                subscriber.onNext(resizeBitmap(context, uri, reqWidth, reqHeight));
                subscriber.onCompleted();
            }
        });
    }

    private static Uri resizeBitmap(Context context, Uri bitmapUri, int reqWidth, int reqHeight) {
        // The name has one-second resolution, so two resizes within the same second target the
        // same file, and the second one replaces the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // A null sample bitmap flows through rotateBitmap unchanged and makes copyFileFromUri
        // return false, so it also ends in the IllegalStateException below.
        Bitmap tempBitmap = BitmapUtil.getSampleBitmap(context, bitmapUri, reqWidth, reqHeight);
        Bitmap rotateBitmap = rotateBitmap(context, bitmapUri, tempBitmap);
        Uri fileUri = Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "note" + timeStamp + ".jpg"));

        Bitmap bitmap = rotateBitmap;

        if (!copyFileFromUri(bitmap, fileUri)) {
            throw new IllegalStateException("cannot resize " + bitmapUri);
        }

        return fileUri;
    }

    /**
     * File URIs use the EXIF orientation tag; other URIs use the MediaStore column, and only when
     * a Context is given. With a null Context and a non-file URI the bitmap is returned unrotated.
     * An unreadable or non-numeric EXIF value is logged and also leaves the bitmap as it is.
     */
    private static Bitmap rotateBitmap(Context context, Uri uri, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = null;
        if (UriUtil.isLocalFileUri(uri)) {
            Log.d(LOG_TAG, "isLocal file");
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                String ori = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                if (ori != null) {
                    Log.d(LOG_TAG, "ori " + ori);
                    int ori2 = Integer.parseInt(ori);
                    matrix = getRotateMatrix(ori2);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "error", e);
            } catch (NumberFormatException numberFormatException) {
                Log.e(LOG_TAG, "error", numberFormatException);
            }

        } else if (context != null) {
            int orientation = getOrientationFromContent(context, uri);
            // MediaStore stores degrees, for example 90; 0 needs no turn and -1 means the query
            // did not return exactly one row.
            if (orientation > 0) {
                matrix = new Matrix();
                matrix.postRotate(orientation);
            }
        }
        try {
            Log.d(LOG_TAG, "bitmap " + bitmap.getWidth() + " " + bitmap.getHeight());
            if (matrix != null) {
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the source object itself, which gives equal hash
                // codes; only a genuinely new bitmap lets the source be recycled without recycling
                // the one returned.
                if (newBitmap.hashCode() != bitmap.hashCode()) {
                    Log.d(LOG_TAG, "recycle bitmap");
                    bitmap.recycle();
                }
                bitmap = newBitmap;
            }
        } catch (OutOfMemoryError e) {
            // When memory runs out, the unrotated source bitmap is returned instead.
            Log.e(LOG_TAG, "error", e);
        }
        return bitmap;
    }

    /**
     * Maps an EXIF orientation value to the matrix that displays the image upright.
     */
    public static Matrix getRotateMatrix(int orientation) {
        // Returns null for 1, the upright case, and for any value outside 1 to 8, so callers treat
        // null as nothing to apply. For example, 6 gives a 90 degree turn, while 2, 4, 5 and 7
        // also mirror horizontally after any turn.
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 1:
                return null;
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                return null;
        }
        return matrix;
    }

    public static int getOrientationFromContent(Context context, Uri photoUri) {
        Log.d(LOG_TAG, "photoUri " + photoUri);
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{
                MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        // Anything other than exactly one row, including no cursor at all, yields -1, and the
        // cursor is closed on every path.
        if (cursor == null || cursor.getCount() != 1) {
            Log.d(LOG_TAG, "cursor count " + (cursor != null ? cursor.getCount() : "null"));
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns false when there is no bitmap or opening or compressing fails. The bitmap is recycled
     * in every case, so the caller cannot use it afterwards.
     */
    private static boolean copyFileFromUri(Bitmap bitmap, Uri fileUri) {

        OutputStream out = null;
        FileOutputStream fstream = null;
        try {
            File nFile = new File(fileUri.getPath());

            // Removes any earlier file with the same name before a fresh stream is opened on that
            // path.
            if (nFile.exists()) {
                nFile.delete();
            }

            fstream = new FileOutputStream(fileUri.getPath());
            out = fstream;

            if (out != null) {
                Log.e(LOG_TAG, "Output Stream Opened successfully");
            }

            // JPEG quality on Bitmap.compress's 0 to 100 scale.
            int quality = 85;

            // compress returns false when encoding fails; the finally block still recycles the
            // bitmap and closes the stream before this value reaches the caller.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception occurred " + e.getMessage());
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
			// If the FileOutputStream constructor threw, out is still null; the resulting
			// exception from close is caught and printed here.
			try {
                out.close();
			} catch (Exception e) {
                e.printStackTrace();
			}
        }

        return false;
    }

    /**
     * A null zpCard falls back to cardModel.getMasterCard(). The card's localUri is used only when
     * it is non-empty and names an existing file; otherwise the image is fetched from picFile.url.
     */
    public static Observable<Bitmap> loadBitmapObservable(final ZpCard zpCard, final CardModel cardModel, final int reqWidth, final int reqHeight,
            final boolean autoRotate) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                Log.d(LOG_TAG, "req");
                ZpCard usingCard;
                if (zpCard != null) {
                    usingCard = zpCard;
                } else {
                    usingCard = cardModel.getMasterCard();
                }
                FilePointer picFile = usingCard.getCardImage();
                boolean isLocalFileAvail = false;
                Uri localUri = null;
                if (!TextUtils.isEmpty(picFile.localUri)) {
                    localUri = Uri.parse(picFile.localUri);
                    File file = new File(localUri.getPath());
                    if (file.exists()) {
                        isLocalFileAvail = true;
                    }
                }

                if (isLocalFileAvail) {
                    // On the local branch the bitmap is scaled by BitmapUtil, and rotation passes
                    // a null Context, so only a URI with the file scheme gets its EXIF orientation
                    // applied.
                    Bitmap bitmap = BitmapUtil.createScaledBitmap(localUri.getPath(), reqWidth, reqHeight);
                    if (autoRotate) {
                        bitmap = rotateBitmap(null, localUri, bitmap);
                    }
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                } else {
                    // On the remote branch Fresco applies the EXIF rotation itself when autoRotate
                    // is set.
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picFile.url))
                            .setProgressiveRenderingEnabled(true)
                            .setAutoRotateEnabled(autoRotate)
                            .build();
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    DataSource<CloseableReference<CloseableImage>> dataSource =
                            imagePipeline.fetchDecodedImage(request, null);
                    // CallerThreadExecutor runs these callbacks on whichever thread the pipeline
                    // completes on, so the subscriber receives onNext or onError there.
                    dataSource.subscribe(new BaseBitmapDataSubscriber() {

                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            float ratio = 1.0f;
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Log.d(LOG_TAG, "width " + bitmap.getWidth());
                            Log.d(LOG_TAG, "height  " + bitmap.getHeight());
                            // The smaller of the two ratios is kept, so the result fits both
                            // bounds with its aspect unchanged. Example: 2000x1000 with a 500x500
                            // request gives a height ratio of 0.5 and a width ratio of 0.25, which
                            // yields 500x250. Images already within both bounds keep a ratio of 1.
                            if (height > reqHeight || width > reqWidth) {
                                ratio = reqHeight / (float) height;
                                float wRatio = reqWidth / (float) width;
                                if (ratio < wRatio) {
                                } else {
                                    ratio = wRatio;
                                }
                                Log.d(LOG_TAG, "ratio " + ratio);
                            }
                            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * ratio),
                                    (int) (height * ratio), false);
                            // createScaledBitmap returns the source itself when the size is
                            // unchanged, and Fresco only guarantees that bitmap for the duration
                            // of this callback, so a copy is emitted instead.
                            if (newBitmap == bitmap) {
                                newBitmap = bitmap.copy(bitmap.getConfig(), false);
                            }
                            subscriber.onNext(newBitmap);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailureImpl(DataSource dataSource) {
                            // The emitted Exception has no message or cause; the DataSource's
                            // failure is not passed on.
                            subscriber.onError(new Exception());
                        }
                    }, CallerThreadExecutor.getInstance());
                }
            }
        });
    }
}
