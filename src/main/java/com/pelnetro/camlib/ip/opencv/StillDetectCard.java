/*
 * Finds a card's four corners in one camera or still frame using OpenCV and native code, and can
 * crop and enhance it. A caller first runs Create to decode the ImageData into srcImage and rotate
 * it upright, optionally making a smaller working copy in srcImageResize. RunDetectCard then
 * detects on srcImageResize, writing into the shared corners and edgesInfo arrays. Unless the
 * options skip it, it warps the card region into correctedImageDisp and may enhance it. The class
 * is an AsyncTask, so detection can run off the UI thread, with corners handed to the TaskListener
 * afterwards; Destroy frees the native Mats.
 */
package com.pelnetro.camlib.ip.opencv;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnetro.camlib.ip.ImageData;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class StillDetectCard extends AsyncTask<RunDetectOption, Integer, Boolean> {
    static final String TAG = StillDetectCard.class.getSimpleName();

    static boolean loadShareLibSuccess = false;

    // Corners are close when every coordinate differs by at most 5% of the reference size (at least 50).
    public static boolean CornersAreClose(float[] fa, float[] fb) {
        if (fa == null || fb == null) return false;
        if (fa.length != 8 || fb.length != 8) return false;

        float[][] farray = new float[][] { fa, fb };
        float[] favg = new float[8];
        for (int j = 0, fi = 0; j < favg.length; j += 4, fi++) {
            favg[j] = (farray[fi][2] + farray[fi][4] - farray[fi][0] - farray[fi][6]) / 2;
            favg[j + 1] = (farray[fi][3] + farray[fi][5] - farray[fi][1] + farray[fi][7]) / 2;
            favg[j + 2] = (farray[fi][0] + farray[fi][2] + farray[fi][4] + farray[fi][6]) / 4;
            favg[j + 3] = (farray[fi][1] + farray[fi][3] + farray[fi][5] + farray[fi][7]) / 4;
        }

        // Only favg[0] and favg[4] are read: each is half the summed horizontal spans of one quad.
        // For example, spans of 400 and 420 give bary_norm 410, so each coordinate may differ by
        // up to 20.5. The negated test also maps a NaN average to 50.
        float bary_norm = (favg[0] + favg[4]) / 2.f;
        if (!(bary_norm > 50)) {
            bary_norm = 50;
        }
        float dist_ratio = 0.05F;
        for (int i = 0; i < 8; i++) {
            if (Math.abs(fa[i] - fb[i]) / bary_norm > dist_ratio) return false;
        }
        return true;
    }

    static {
        // Every native method here depends on these two libraries; a failed load is logged and
        // leaves loadShareLibSuccess false.
        try {
            System.loadLibrary("opencv_java3");
            System.loadLibrary("zp_dcard");
            loadShareLibSuccess = true;
        } catch (UnsatisfiedLinkError e) {
            loadShareLibSuccess = false;
            Log.e(TAG, "The device is not supported");
            e.printStackTrace();
        }
    }

    public interface TaskListener {
        void taskDone(final boolean dcardDetected, final float corners[]);
    }

    /**
     * Size passed to nativeResize when building srcImageResize; RunDetectCard resizes only when
     * both sides of srcImage exceed it.
     */
    private int workingSize = 640;
    /**
     * Eight floats (four x,y pairs) written by nativeDetectCard in srcImageResize coordinates; the
     * same array is passed to the listener and returned by getCorners.
     */
    private float[] corners = new float[8];
    /**
     * Longer side of srcImageResize, set by RunDetectCard and fed to the quad warp.
     */
    private int fullFOVSize;
    private int degreeFOV = 60;
    private TaskListener taskListener;
    private String resultPath;

    Mat srcImage = new Mat();
    Mat srcImageResize = new Mat();
    Mat correctedImageDisp;
    Mat previewYUV = new Mat();
    int[] edgesInfo = new int[4];
    boolean stillImage;

    public StillDetectCard() {
        for (int i = 0; i < edgesInfo.length; i++) {
            edgesInfo[i] = 0;
        }
    }

    @Override
    protected Boolean doInBackground(RunDetectOption... params) {
        // Only the first option object is used.
        return RunDetectCard(params[0]);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        if (taskListener != null) {
            // Runs on the UI thread after doInBackground and passes the live corners array, so a
            // later detection on this object overwrites what the listener holds.
            taskListener.taskDone(result, corners);
        }
    }

    public boolean Create(final ImageData imageData, int deviceOrientationDegree, boolean autoAdjust) {
        return Create(imageData, deviceOrientationDegree, autoAdjust, false);
    }

    public boolean Create(final ImageData imageData, int deviceOrientationDegree, boolean autoAdjust, boolean stillImage) {
        this.stillImage = stillImage;
        // Any crop from an earlier frame is dropped so it cannot be saved or shown for the new
        // frame.
        if (correctedImageDisp != null) {
            correctedImageDisp.release();
            correctedImageDisp = null;
        }

        // Any other format leaves srcImage as it was.
        switch (imageData.mImageFormat) {
            case ImageFormat.JPEG:
                nativeJpgToMat(imageData.mData, imageData.mWidth, imageData.mHeight, imageData.mImageFormat, srcImage.getNativeObjAddr());
                break;

            case ImageFormat.NV16:
                Tools.yuvImageToMat(imageData, previewYUV, srcImage);
                break;

            case ImageFormat.NV21:
                int h = imageData.mHeight;
                int w = imageData.mWidth;
                // NV21 holds a full-size Y plane followed by half-height interleaved chroma, so a
                // 640x480 frame becomes a 720-row by 640-column single-channel Mat.
                Mat mat_yuv  = new Mat(h + h/2, w, CvType.CV_8UC1);
                mat_yuv.put(0, 0, imageData.mData);
                Imgproc.cvtColor(mat_yuv, srcImage, Imgproc.COLOR_YUV2BGR_NV21, 3);
                mat_yuv.release();
                break;
        }

        if (srcImage.empty()) return false;

        // The old srcImage is released when a rotated copy replaces it.
        srcImage = Tools.MatRotate90(srcImage, deviceOrientationDegree, true);

        if (autoAdjust) {
            nativeResize(srcImage.getNativeObjAddr(), srcImageResize.getNativeObjAddr(), workingSize);
        } else {
            // RunDetectCard may have made srcImageResize the same object as srcImage, and
            // releasing it then would empty the source. The new empty Mat makes RunDetectCard
            // rebuild the working copy later.
            if (srcImageResize != srcImage) srcImageResize.release();
            srcImageResize = new Mat();
        }

        return true;
    }

    public boolean RunDetectCard(RunDetectOption options) {
        boolean skipQuad = !options.QuadImage;
        boolean enhanceImage = options.EnhanceImage;

        // This lazy resize runs when Create was called without autoAdjust. When either side is no
        // larger than workingSize, the source itself is used, with no copy.
        if (srcImageResize.empty()) {
            if (workingSize < srcImage.width() && workingSize < srcImage.height()) {
                nativeResize(srcImage.getNativeObjAddr(),srcImageResize.getNativeObjAddr(), workingSize);
            } else {
                srcImageResize = srcImage;
            }
        }

        fullFOVSize = (srcImageResize.width() > srcImageResize.height()) ? srcImageResize.width() : srcImageResize.height();
        boolean valid = nativeDetectCard(srcImageResize.getNativeObjAddr(), corners, stillImage, edgesInfo);

        // Without QuadImage, only the detection result matters and correctedImageDisp stays unset.
        if (skipQuad) return valid;

        if (valid) {
            correctedImageDisp = new Mat();
            // The warp uses the corners just detected, so it depends on detection succeeding
            // first.
            valid = Tools.QuadFrame(srcImageResize, correctedImageDisp, corners, fullFOVSize, degreeFOV);
            if (valid && enhanceImage) {
                RunEnhanceImage();
            }
        }
        return valid;
    }

    public boolean RunQuadFrame() {
        if (corners == null || srcImageResize.empty()) return false;
        // fullFOVSize is set only by RunDetectCard and is 0 before it has run.
        correctedImageDisp = new Mat();
        return Tools.QuadFrame(srcImageResize, correctedImageDisp, corners, fullFOVSize, degreeFOV);
    }

    public boolean RunEnhanceImage() {
        // Enhances the cropped image in place with method 2. It needs correctedImageDisp to exist
        // and returns true whatever the native call reports.
        nativeEnhanceImage(
                correctedImageDisp.getNativeObjAddr(),
                correctedImageDisp.getNativeObjAddr(),
                2);
        return true;
    }

    public boolean CopyResultImage(StillDetectCard other) {
        if (other.correctedImageDisp == null || other.correctedImageDisp.empty())
            return false;
        if (correctedImageDisp != null && !correctedImageDisp.empty()) {
            Log.w(TAG, "To overwrite correctedImageDisp");
            correctedImageDisp.release();
        }
        // Deep copy, so each object can later release its own Mat.
        correctedImageDisp = new Mat();
        other.correctedImageDisp.copyTo(correctedImageDisp);

        return true;
    }

    public boolean SaveResultImage() {
        boolean result;
        // With no crop, the working image is written instead; resultPath must be set first.
        if (correctedImageDisp == null || correctedImageDisp.empty()) {
            result = Imgcodecs.imwrite(getResultPath(), srcImageResize);
        } else {
            result = Imgcodecs.imwrite(getResultPath(), correctedImageDisp);
        }
        if (result)
            Log.d(TAG, "Save done: " + getResultPath());
        else
            Log.e(TAG, "Failed to save " + getResultPath());

        return result;
    }

    public boolean SaveSrcImage(boolean resize_image, String fn) {
        return Imgcodecs.imwrite(fn, resize_image ? srcImageResize : srcImage);
    }

    public Bitmap getBitmap(final ImageType imgTyp, int size) {
        Mat orig = getImage(imgTyp);
        if (orig == null) return null;

        // A size of 0 means no scaling. With a size of 640, a 1280x720 image goes through
        // nativeResize, while a 600x400 image is converted directly.
        if (size == 0 || (orig.rows() <= size && orig.cols() <= size)) {
            return Tools.matToBmp(orig);
        } else {
            Mat newMat = new Mat();
            nativeResize(orig.getNativeObjAddr(), newMat.getNativeObjAddr(), size);
            Bitmap retBmp = Tools.matToBmp(newMat);
            // Only the temporary resized Mat is released; the stored image stays owned by this
            // object.
            newMat.release();
            return retBmp;
        }
    }

    public enum ImageType {
        SrcImage,
        SrcImageResize,
        CorrectedImageDisp,
    }

    public long getImageNativeObjAddr(final ImageType imgTyp) {
        Mat mat = getImage(imgTyp);
        // Returns 0 when the requested Mat does not exist, for example before any crop is made.
        if (mat == null) return 0;
        return mat.getNativeObjAddr();
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(final String resultPath) {
        this.resultPath = resultPath;
    }

    private Mat getImage(final ImageType imgTyp) {
        Mat ptr;

        switch (imgTyp) {
            case SrcImage:
                ptr = srcImage;
                break;
            case SrcImageResize:
                ptr = srcImageResize;
                break;
            case CorrectedImageDisp:
                ptr = correctedImageDisp;
                break;
            default:
                ptr = null;
        }
        return ptr;
    }

    public void Destroy() {
        if (srcImage != null)
            srcImage.release();
        if (srcImageResize != null)
            srcImageResize.release();
        if (correctedImageDisp != null)
            correctedImageDisp.release();
        if (previewYUV != null)
            previewYUV.release();
    }

    private static native boolean nativeResize(long src, long dst, int len);

    private static native boolean nativeJpgToMat(byte[] jpg, int w, int h, int format, long matAddress);

    private static native boolean nativeEnhanceImage(long src, long dst, int method);

    private static native boolean nativeDetectCard(long srcFrame, float[] corners, boolean stillImage, int[] edgesInfo);

    public void setWorkingSize(int value) {
        workingSize = value;
    }

    public  float[] getCorners(Point point) {
        if (point != null) {
            // Reports the working image size, since corners are measured in srcImageResize rather
            // than in the full source.
            point.x = srcImageResize.width();
            point.y = srcImageResize.height();
        }
        return corners;
    }

    public int[] getEdgesInfo() {
        return edgesInfo;
    }

    public static void nativeTrackerCreate() {
        // The arguments are passed as given to the native create call.
        nativeCreate(3, 0);
    }
    public static void nativeTrackerDestroy() {
        nativeDestroy(0);
    }
    private static native boolean nativeCreate(int workingSize, int platform);
    private static native boolean nativeDestroy(int reserved);
}
