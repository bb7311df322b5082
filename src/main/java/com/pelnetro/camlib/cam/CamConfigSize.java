/*
 * Chooses camera settings on a Camera.Parameters object: a focus mode, then the picture size,
 * preview size and picture format. Both findSettableValue overloads return the first desired
 * value, in the caller's priority order, that the device lists as supported.
 * setBestPicturePreviewSizeValue picks a picture size against CustomMinPictureWidth, asks
 * findBestPreviewSizeValue for a preview size matched to CustomReqPreviewAspectRatio, and sets a
 * format from CustomPictureFormats. The public static Custom fields are shared, mutable inputs
 * read on every call.
 */
package com.pelnetro.camlib.cam;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CamConfigSize {

    /**
     * Used both as the exact preview size to look for, in either orientation, and as the target
     * width-to-height ratio.
     */
    public static Point CustomReqPreviewAspectRatio = new Point(1920,1080);
    /**
     * Picture formats in priority order; the first one the device supports is set.
     */
    static public Integer[] CustomPictureFormats = {ImageFormat.JPEG};
    /**
     * Picture widths at or above this value count as wide enough in the picture size selection
     * loop.
     */
    static public int CustomMinPictureWidth = 3000;
    private final static String TAG = "CamConfigSize";

    private static Integer currentPictureFormat;

    /**
     * Returns true only when one of the four modes was supported and set; null parameters log a
     * warning and return false without changes.
     */
    static public boolean setDesiredFocusMode(Camera.Parameters parameters) {
        if (parameters == null) {
            Log.w(TAG, "Device error: no camera parameters are available. Proceeding without configuration.");
            return false;
        }
        String selectedFocusMode = null;

        // Prefer continuous/auto focus, fall back to macro/EDOF
        selectedFocusMode = findSettableValue(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                    Camera.Parameters.FOCUS_MODE_AUTO);
        // Macro or EDOF is tried only when neither continuous-picture nor auto focus is listed.
        if (selectedFocusMode == null) {
            selectedFocusMode = findSettableValue(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_MACRO, Camera.Parameters.FOCUS_MODE_EDOF);
        }
        if (null != selectedFocusMode) {
            parameters.setFocusMode(selectedFocusMode);
            return true;
        }
        return false;
    }

    /**
     * Scans desiredValues in order, so earlier arguments win; returns null when supportedValues is
     * null or lists none of them, e.g. supported {auto, macro} with desired (continuous-picture,
     * auto) gives auto.
     */
    public static String findSettableValue(Collection<String> supportedValues, String... desiredValues) {
        Log.d(TAG, "Supported values: " + supportedValues);
        String result = null;
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    result = desiredValue;
                    break;
                }
            }
        }
        Log.d(TAG, "Settable value: " + result);
        return result;
    }

    /**
     * Integer version of the String overload, used for picture formats, with the same order and
     * null rules.
     */
    private static Integer findSettableValue(Collection<Integer> supportedValues, Integer... desiredValues) {
        Log.d(TAG, "Supported values: " + supportedValues);
        Integer result = null;
        if (supportedValues != null) {
            for (Integer desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    result = desiredValue;
                    break;
                }
            }
        }
        Log.d(TAG, "Settable value: " + result);
        return result;
    }

    public static void setBestPicturePreviewSizeValue(Camera.Parameters parameters) {
        final List<Camera.Size> picSizes = new ArrayList<>(parameters.getSupportedPictureSizes());
        // Sorts by pixel count, largest first; Collections.sort is stable, so sizes of equal area
        // keep their listed order.
        Collections.sort(picSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        StringBuilder stringBuilder = new StringBuilder();
        for (Camera.Size ps:picSizes) {
            stringBuilder.append(ps.width);
            stringBuilder.append('x');
            stringBuilder.append(ps.height);
            stringBuilder.append(' ');
        }
        Log.d(TAG, "Supported picture sizes: " + stringBuilder);
        Camera.Size selectedPicSize = picSizes.get(0);
        // Walks down from the largest size and stops at the first width below
        // CustomMinPictureWidth, taking the size just before it. With 4000x3000, 3264x2448,
        // 2592x1944 and a minimum of 3000, index 2 fails and 3264x2448 is chosen; if no width
        // fails, the largest size stays selected.
        for (int i = 1; i < picSizes.size(); i++) {
            if (picSizes.get(i).width < CustomMinPictureWidth) {
                selectedPicSize = picSizes.get(i-1);
                break;
            }
        }
        Log.i(TAG, String.format("The picture size is set %d:%d",selectedPicSize.width, selectedPicSize.height));
        parameters.setPictureSize(selectedPicSize.width, selectedPicSize.height);

        Point cameraResolution = new Point(selectedPicSize.width, selectedPicSize.height);
        Point size = CustomReqPreviewAspectRatio;
        // The preview size is chosen by aspect ratio alone, independent of the picture size
        // selected above.
        cameraResolution = findBestPreviewSizeValue(parameters, size);
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        Integer selectedPicFormat = findSettableValue(parameters.getSupportedPictureFormats(), CustomPictureFormats);
        parameters.setPictureFormat(selectedPicFormat);
        currentPictureFormat = new Integer(selectedPicFormat);

    }

    /**
     * Try find the largest image size closest to the requested ratio
     * @param parameters Camera parameters
     * @param requestedRatio the requested aspect ratio
     * @return preview image size
     */
    private static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point requestedRatio) {
        final List<Camera.Size> previewSizes = new ArrayList<>(parameters.getSupportedPreviewSizes());
        // sort the sizes from largest to smallest
        Collections.sort(previewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        StringBuilder stringBuilder = new StringBuilder();
        for (Camera.Size ps:previewSizes) {
            stringBuilder.append(ps.width);
            stringBuilder.append('x');
            stringBuilder.append(ps.height);
            stringBuilder.append(' ');
        }
        Log.d(TAG, "Supported preview sizes: " + stringBuilder);
        Point selectedSize = null;
        // Target width-to-height ratio; the default 1920x1080 gives about 1.778.
        float reqDef = ((float) requestedRatio.x) / requestedRatio.y;
        float selectedDiff = Float.POSITIVE_INFINITY;
        for (Camera.Size size: previewSizes) {
            int realWidth = size.width;
            int realHeight = size.height;
            int pixels = realWidth * realHeight;
            // Sizes below 150400 or above 2200000 pixels are skipped for both the exact and the
            // ratio match.
            if (pixels < 150400 || pixels > 2200000) {
                continue;
            }
            // Portrait sizes are compared as landscape, so 1080x1920 counts as an exact match for
            // 1920x1080 and is returned in its own orientation.
            boolean isCandidatePortrait = realWidth < realHeight;
            int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
            int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
            if (maybeFlippedWidth == requestedRatio.x && maybeFlippedHeight == requestedRatio.y) {
                Point ret = new Point(realWidth, realHeight);
                Log.i(TAG, "Found preview size exactly matching screen size: " + ret);
                return ret;
            }
            float candidateDef = (float)maybeFlippedWidth / maybeFlippedHeight;
            float diff = Math.abs(candidateDef - reqDef);
            // Strict less-than keeps the earlier, larger size on ties: for 1920x1080, 1280x720
            // (diff 0) beats a later 960x540 (also diff 0), while 1440x1080 (1.333, diff about
            // 0.444) loses.
            if ( diff < selectedDiff ){
                selectedSize = new Point(realWidth, realHeight);
                selectedDiff = diff;
            }
        }
        // No size within the pixel range: fall back to the largest one
        if(null == selectedSize) {
            // Reached when every size is outside the pixel range; index 0 is the largest after
            // sorting.
            selectedSize = new Point(previewSizes.get(0).width, previewSizes.get(0).height);
        }
        Log.i(TAG, "The preview size is set " + selectedSize);
        return selectedSize;
    }
}
