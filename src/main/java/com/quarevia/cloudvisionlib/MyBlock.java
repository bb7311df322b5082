/*
 * Collects annotations into one block while keeping the union of their boxes and the largest
 * character width and height seen. pos stays null until the first add.
 */
package com.quarevia.cloudvisionlib;

import java.util.ArrayList;
import java.util.List;

public class MyBlock {
    private List<MyEntityAnnotation> myEntityAnnotations;
    private Integer[] pos;
    private float mostWidth, mostHeight;
    public MyBlock() {
        this.myEntityAnnotations = new ArrayList<MyEntityAnnotation>();
        mostWidth = mostHeight = 0;
    }
    public void add(MyEntityAnnotation mea) {
        if(myEntityAnnotations.size()==0) {
            // The first box is cloned, and later merges return new arrays, so the block never
            // writes into an annotation's own array.
            pos = mea.getPos().clone();
            mostWidth = mea.getCharWidth();
            mostHeight = mea.getCharHeight();
        } else {
            pos = RectUtil.merge(mea.getPos(), pos);
            mostWidth = Math.max(mostWidth, mea.getCharWidth());
            mostHeight = Math.max(mostHeight, mea.getCharHeight());
        }

        myEntityAnnotations.add(mea);
    }

    public List<MyEntityAnnotation> getMyEntityAnnotations() {
        return myEntityAnnotations;
    }
    public Integer[] getPos() {
        return pos;
    }
}
