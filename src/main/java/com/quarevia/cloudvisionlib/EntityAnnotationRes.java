/*
 * Wraps the Cloud Vision text annotations of one image and groups them into blocks. The
 * constructor takes the annotation list, reads the image size from the third vertex of the first
 * annotation's bounding box, builds a LayoutAnalyzer with that size, and reads the EXIF
 * orientation from the second annotation. createEntityAnnotationResInLine walks the annotations in
 * order and merges each one into the running one unless the analyzer reports them too far apart.
 * It then groups the merged results into MyBlock objects through the same analyzer.
 */
package com.quarevia.cloudvisionlib;

import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.quarevia.cloudvisionlib.lang.ILangSetting;
import com.quarevia.cloudvisionlib.lang.LangEng;
import com.quarevia.cloudvisionlib.lang.LayoutAnalyzer;
import com.quarevia.cloudvisionlib.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class EntityAnnotationRes {
    final String LOG_TAG = EntityAnnotationRes.class.getSimpleName();
    List<EntityAnnotation> entityAnnotations;
    ILangSetting lang;

    LayoutAnalyzer layoutAnalyzer;
    LabelLevel labelLevel;
    String sourceUri;
    private int exifOrientation;

    public EntityAnnotationRes(String sourceUri, AnnotateImageResponse response) {
        this.create(sourceUri, response.getTextAnnotations(), LabelLevel.original);
    }

    private void create(String sourceUri, List<EntityAnnotation> entityAnnotation, LabelLevel labelLevel) {
        this.labelLevel = labelLevel;
        this.sourceUri = sourceUri;
        this.entityAnnotations = entityAnnotation;
        // If the list is null or empty or a vertex is missing, the exception is printed and the
        // size stays 0 by 0.
        int max_x=0;
        int max_y=0;
        try {
            // the first annotation covers the whole text; its lower right corner gives the image size
            List<Vertex> vertices = this.entityAnnotations.get(0).getBoundingPoly().getVertices();
            max_x = vertices.get(2).getX();
            max_y = vertices.get(2).getY();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        layoutAnalyzer = new LayoutAnalyzer(max_x, max_y);

        // -1 when fewer than two annotations exist.
        exifOrientation = GetExifOrientation(entityAnnotation);
        MyUtils.print(String.format("Image Size (%d,%d) [%d]", max_x, max_y, exifOrientation));

        lang = LangEng.getInstance();
    }
    public List<MyBlock> createEntityAnnotationResInLine() {
        if(entityAnnotations==null)
            return new ArrayList<MyBlock>();

        // At the original level, index 0 is the annotation covering the whole text, so it is
        // skipped; at the words level every entry is used.
        int START_INDEX = labelLevel==LabelLevel.original? 1 : 0;
        int size = entityAnnotations.size();

        List<MyEntityAnnotation> MyEntityAnnotationList = new ArrayList<MyEntityAnnotation>();
        MyEntityAnnotation mea, mea_org = null;
        // For example, with A, B and C where B connects to A and C is too far: A and B merge, the
        // merged item is stored when C arrives, and C is added after the loop.
        for(int i=START_INDEX; i<size; i++) {
            mea = new MyEntityAnnotation(lang, entityAnnotations.get(i), layoutAnalyzer.getImageWidth(), layoutAnalyzer.getImageHeight(), exifOrientation);
            if(mea_org !=null) {
                LayoutAnalyzer.ConnectWay connectWay = layoutAnalyzer.DetermineConnectWay(mea_org, mea);
                if(connectWay==LayoutAnalyzer.ConnectWay.too_far) {
                    MyEntityAnnotationList.add(mea_org);
                    mea_org = mea;
                } else {
                    // The merged annotation replaces the running one, and the boolean tells merge
                    // whether the connect way was with_space.
                    mea_org = VisionUtil.merge(mea_org, mea, connectWay==LayoutAnalyzer.ConnectWay.with_space);
                }
            } else {
                mea_org = mea;
            }
        }
        if(mea_org!=null)
            MyEntityAnnotationList.add(mea_org);

        return layoutAnalyzer.GroupEaToMyBlocks(MyEntityAnnotationList);
    }
    public int getExifOrientation() {
        return exifOrientation;
    }
    /**
     * Needs at least two entries because the orientation is taken from index 1, not from the
     * whole-text entry at index 0.
     */
    public static int GetExifOrientation(List<EntityAnnotation> entityAnnotations) {
        if(entityAnnotations==null || entityAnnotations.size()<2)
            return -1;
        return VisionUtil.GetExifOrientation(entityAnnotations.get(1));
    }
    public enum LabelLevel {
        original,
        words;
    }
}
