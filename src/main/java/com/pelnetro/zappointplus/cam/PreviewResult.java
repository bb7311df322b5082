/*
 * Holds the detected card corners and per-edge info. Setting them clears both arrays when the
 * corners are missing or all zero, and recomputes whether every edge is solid.
 */
package com.pelnetro.zappointplus.cam;

public class PreviewResult {
    private boolean solidCorners;
    private float[] corners;
    private int[] edgesInfo;

    public float[] getCorners() {
        return corners;
    }

    public void setCornersEdgesInfo(float[] corners, int[] edgesInfo) {
        // Example: corners {0,0,0,0,0,0,0,0} store null for both arrays, so getCorners returns
        // null and isSolidCorners is false.
        if (corners == null || allCornersAreZero(corners)) {
            this.corners = null;
           this.edgesInfo = null;

        } else {
            this.corners = corners;
            this.edgesInfo = edgesInfo;
        }
        checkSolidCorner();
    }

    public boolean isSolidCorners() {
        return solidCorners;
    }

    /**
     * True only when edgesInfo is non-null and has no zero entry; {1,1,0,1} gives false, and an
     * empty array gives true.
     */
    private void checkSolidCorner() {
        if (this.edgesInfo == null) {
            solidCorners = false;
            return;
        }
        for (int i = 0; i < this.edgesInfo.length; i++) {
            if (edgesInfo[i] == 0) {
                solidCorners = false;
                return;
            }
        }
        solidCorners = true;
    }

    private boolean allCornersAreZero(float[] corners) {
        for (float f : corners) {
            if (f != 0) {
                return false;
            }
        }
        return true;
    }
}
