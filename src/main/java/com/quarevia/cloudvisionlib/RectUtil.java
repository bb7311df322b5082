/*
 * Box helpers for [x1, y1, x2, y2] arrays. An instance grows boxes in place, clamped to the image
 * bounds it was built with. The static methods test overlap, measure distance and form the union
 * of two boxes.
 */
package com.quarevia.cloudvisionlib;

import com.quarevia.cloudvisionlib.util.MyUtils;

public class RectUtil {
    private int imageWidth, imageHeight;

    public RectUtil(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Grows the box in place by px and py on each side, clamped to 0 and the image size; e.g. x
     * 5..95 with px 10 in a 100-wide image gives 0..100.
     */
    public void enlarge(Integer[] pos, int px, int py) {
        if(pos==null || pos.length!=4) {
            MyUtils.print("enlarge: bad input");
            return;
        }
        pos[0] = Math.max(0, pos[0]-px);
        pos[1] = Math.max(0, pos[1]-py);
        pos[2] = Math.min(imageWidth, pos[2]+px);
        pos[3] = Math.min(imageHeight, pos[3]+py);
    }

    public static boolean overlap(Integer[] pos1, Integer[] pos2) {
        boolean retVal = false;
        if(pos1==null || pos1.length!=4) {
            MyUtils.print("overlap: bad input1");
            return retVal;
        }
        if(pos2==null || pos2.length!=4) {
            MyUtils.print("overlap: bad input2");
            return retVal;
        }
        // First checks that the horizontal ranges meet, with touching edges counting as overlap,
        // and then checks the vertical ranges the same way.
        if((pos1[0]>=pos2[0] && pos1[0]<=pos2[2]) ||
           (pos1[2]>=pos2[0] && pos1[2]<=pos2[2]) ||
           (pos1[0]<=pos2[0] && pos1[2]>=pos2[2]) ) {
            if(pos1[1]<=pos2[1])
                retVal = pos1[3]>=pos2[1];
            else
                retVal = pos1[1]<=pos2[3];
            return retVal;
        }
        return false;
    }

    public static int[] distance(Integer[] pos, Integer[] pos_from) {
        if(pos==null || pos.length!=4) {
            MyUtils.print("overlap: bad input1");
            // A malformed box yields 1000 on both axes as a large distance.
            return new int[]{1000,1000};
        }
        if(pos_from==null || pos_from.length!=4) {
            MyUtils.print("overlap: bad input2");
            return new int[]{1000,1000};
        }
        if(overlap(pos, pos_from)) return new int[]{0, 0};
        // The horizontal distance is the smaller of half the centre-sum gap and the left-edge gap;
        // e.g. x 0..10 against 20..40 gives min(|10-60|/2, 20) = 20. The vertical distance is half
        // the centre-sum gap.
        int near_width = Math.min(
                        Math.abs(pos[0]+pos[2]-(pos_from[0]+pos_from[2]))/2,
                        Math.abs(pos[0]-pos_from[0]));
        int near_height = Math.abs(pos[1]+pos[3]-(pos_from[1]+pos_from[3]))/2;
        return new int[]{near_width, near_height};
    }

    public static Integer[] merge(Integer[] src1, Integer[] src2) {
        return new Integer[]{ Math.min(src1[0], src2[0]),
                              Math.min(src1[1], src2[1]),
                              Math.max(src1[2], src2[2]),
                              Math.max(src1[3], src2[3]) };

    }
}
