package com.android.grafika;

import android.hardware.Camera;

import java.util.List;

/**
 * Stand-in for the camera helper of Google's Grafika samples, which no registry serves.
 */
public class CameraUtils {
    /**
     * Fixes the preview to desiredThousandFps (30000 for 30 fps) where the camera offers that fixed
     * range, otherwise keeps its range; returns the chosen rate in thousands of frames a second.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parameters, int desiredThousandFps) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                if (range[0] == range[1] && range[0] == desiredThousandFps) {
                    parameters.setPreviewFpsRange(range[0], range[1]);
                    return range[0];
                }
            }
        }
        int[] current = new int[2];
        parameters.getPreviewFpsRange(current);
        return current[0] == current[1] ? current[0] : current[1] / 2;
    }
}
