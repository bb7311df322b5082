/*
 * Holds a fixed width and height pair and prints both with one decimal place after a caller's
 * prefix.
 */
package com.quarevia.cloudvisionlib;

import com.quarevia.cloudvisionlib.util.MyUtils;

/**
 * A character size: average width and height in pixels.
 */
public class MySize {
    private float width, height;

    public MySize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void print(String prefix) {
        // For example, prefix "s" with 12.34 and 20 prints s(12.3:20.0).
        MyUtils.print(String.format("%s(%.1f:%.1f)", prefix, width, height));
    }
}
