/*
 * Keeps its own copy of a four-value box, so later changes to the source array do not reach it.
 */
package com.quarevia.cloudvisionlib;

public class MyRect {
    Integer[] pos;
    public MyRect(Integer[] pos) {
        this.pos = pos.clone();
    }
    public Integer[] getPos() {
        return pos;
    }
}
