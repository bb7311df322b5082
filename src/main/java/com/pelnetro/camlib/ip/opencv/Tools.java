/*
 * Static OpenCV helpers for StillDetectCard. They rotate a Mat by right angles, decode NV16 or
 * NV21 camera bytes into a BGR Mat, turn BGR or 4-channel Mats into ARGB_8888 bitmaps, and forward
 * the perspective crop to native code.
 */
package com.pelnetro.camlib.ip.opencv;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Log;

import com.pelnetro.camlib.ip.ImageData;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Tools {

    public static Mat MatRotate90(Mat mat, int deviceRotation, boolean destroy_input) {
        // Brings angles such as -90 into range, here 270; angles below -360 stay negative and
        // reach the warning branch.
        deviceRotation = (deviceRotation + 360) % 360;
        if (deviceRotation == 0)
            return mat;

        Mat ret = new Mat();
        switch (deviceRotation) {
            case 90:
                // Transpose then flip around the y axis rotates clockwise by 90 degrees.
                Core.transpose(mat, ret);
                Core.flip(ret, ret, 1);
                break;
            case 180:
                Core.flip(mat, ret, -1);
                break;
            case 270:
                // Transpose then flip around the x axis rotates counterclockwise by 90 degrees.
                Core.transpose(mat, ret);
                Core.flip(ret, ret, 0);
                break;
            case 0:
                ret = mat;
                break;
            default:
                ret = mat;
                Log.w("OpenCVTools", "MatRotate90 doesn't support rotation " + deviceRotation);
        }

        // The input is released only when a new Mat was produced; for 0 or unsupported angles the
        // input is returned as is.
        if (destroy_input && mat.getNativeObjAddr() != ret.getNativeObjAddr()) {
            mat.release();
        }
        return ret;
    }

    public static boolean yuvImageToMat(final com.pelnetro.camlib.ip.ImageData imageData, Mat bufYuv2d, Mat dstMat) {
        boolean result = false;
        if (bufYuv2d == null || dstMat == null)
            return result;

        final int h = imageData.mHeight;
        final int w = imageData.mWidth;
        // Formats other than NV16 and NV21 leave dstMat untouched and return false.
        switch (imageData.mImageFormat) {
            case ImageFormat.NV16: {
                if (!nativeCvtColorNV16ToBGR(imageData.mData, w, h, dstMat.getNativeObjAddr())) {
                    Log.e("OpenCVTools", "Failed on NV16");
                } else {
                    result = true;
                }
                break;
            }

            case ImageFormat.NV21: {
                // NV21 is laid out as 1.5 times the height in one-byte rows: a Y plane followed by
                // interleaved chroma.
                Mat mat_yuv = new Mat(h + h / 2, w, CvType.CV_8UC1);
                mat_yuv.put(0, 0, imageData.mData);
                Imgproc.cvtColor(mat_yuv, dstMat, Imgproc.COLOR_YUV2BGR_NV21, 3);
                mat_yuv.release();
                result = true;
                break;
            }
        }
        return result;
    }

    public static Bitmap matToBmp(final Mat inMat) {
        if (inMat == null || inMat.empty()) {
            Log.e("OpenCVTools", "matToBmp(): Wrong input");
            return null;
        }

        Mat tmpMat = new Mat();
        // 3-channel BGR input is converted into tmpMat, and 4-channel input is copied as is, before
        // it is copied into the ARGB_8888 bitmap.
        if (inMat.channels() < 3) return null;
        if (inMat.channels() == 3) {
            Imgproc.cvtColor(inMat, tmpMat, Imgproc.COLOR_BGR2RGBA);
        } else {
            inMat.copyTo(tmpMat);
        }

        // The bitmap takes its width from columns and its height from rows, matching tmpMat.
        Bitmap bmp = Bitmap.createBitmap(inMat.cols(), inMat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(tmpMat, bmp);
        tmpMat.release();
        return bmp;
    }

    public static boolean QuadFrame(Mat srcRgbaFrame, Mat dstRoiRgbaFrame, float[] corners, int fullFovSize, int degreeFOV) {
        // Corners, the longer frame side and the field-of-view angle are passed unchanged to the
        // native warp, which fills dstRoiRgbaFrame.
        return nativeQuadFrame(srcRgbaFrame.getNativeObjAddr(), dstRoiRgbaFrame.getNativeObjAddr(), corners, fullFovSize, degreeFOV);
    }

    // for NV16
    private static native boolean nativeCvtColorNV16ToBGR(byte[] yuvNV16, int w, int h, long dstMat);

    private static native boolean nativeQuadFrame(long srcMat, long dstMat, float[] corners, int fullFovSize, int degreeFOV);
}
