/*
 * Helpers for text boxes from the Vision API. GetExifOrientation guesses how the text is rotated
 * from where vertex 0 sits relative to the box centre. GetPos uses that orientation value to turn
 * the four vertices back into upright image coordinates and returns an axis-aligned box as [minX,
 * minY, maxX, maxY]. merge joins two such boxes and their text into one annotation, and
 * supportLanguage checks a fixed set of names.
 */
package com.quarevia.cloudvisionlib;

import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VisionUtil {
	/**
	 * Exact, case-sensitive names that supportLanguage accepts; the static block fills it once,
	 * when the class loads.
	 */
	private static Set<String> supportLanguageSet = new HashSet<>();
	static{
		supportLanguageSet.add("English");
		supportLanguageSet.add("ChineseTaiwan");
	}

	public static Vertex createVertex(int x, int y){
		Vertex vertex = new Vertex();
		vertex.setX(x);
		vertex.setY(y);
		return vertex;
	}

	public static MyEntityAnnotation merge(MyEntityAnnotation mea1, MyEntityAnnotation mea2, boolean hasSpaceBetweenDesc){
		Integer[] pos1 = mea1.getPos();
        Integer[] pos2 = mea2.getPos();

        try {
            // Both positions must use the GetPos layout [minX, minY, maxX, maxY]. The union box
            // takes the smaller minimums and the larger maximums.
            int minX = Math.min(pos1[0], pos2[0]);
            int minY = Math.min(pos1[1], pos2[1]);
            int maxX = Math.max(pos1[2], pos2[2]);
            int maxY = Math.max(pos1[3], pos2[3]);

            // The language always comes from mea1, and mea2's text is appended after it.
            return new MyEntityAnnotation(mea1.getLang(), mea1.getDescription() + (hasSpaceBetweenDesc? " " : "") + mea2.getDescription(), minX, minY, maxX, maxY);
        } catch (Exception e) {
            e.printStackTrace();
        }
		// Reached only when an exception was caught above, for example a position array with fewer
		// than four entries.
		return null;
	}

	public static boolean supportLanguage(String lang){
		return supportLanguageSet.contains(lang);
	}

	// orientation uses the EXIF values: 1 normal, 6 rotate 90, 3 rotate 180, 8 rotate 270
	public static Integer[] GetPos(EntityAnnotation entityAnnotation, int width, int height, int orientation) {
		Integer[] pos = new Integer[4];

		List<Vertex> vertexList;
		int p0and1, p2and3;
		int p1and0, p3and2;
		int p3and0;
		List<Vertex> originalVertexList = entityAnnotation.getBoundingPoly().getVertices();
		if (orientation == 6) {
			vertexList = new ArrayList<>();
			for (int i = 0; i < 4; i ++ ){
				Vertex oriV = originalVertexList.get(i);
				// Rotates each point back for orientation 6: (x, y) becomes (height - y, x), so
				// with height 100 the point (20,30) becomes (70,20).
				Vertex newV = createVertex(height - oriV.getY(), oriV.getX());
				vertexList.add(newV);
			}
			// These indices say which rotated vertex plays each corner of the upright box, because
			// rotation moves vertex 0 away from the top-left.
			p0and1 = 1; p2and3 = 2;
			p1and0 = 0; p3and2 = 3;

			p3and0 = 2;
		}
		else if (orientation == 8) {
			vertexList = new ArrayList<>();
			for (int i = 0; i < 4; i ++ ){
				Vertex oriV = originalVertexList.get(i);
				Vertex newV = createVertex(oriV.getY(), width - oriV.getX());
				vertexList.add(newV);
			}
			p0and1 = 3; p2and3 = 0;
			p1and0 = 2; p3and2 = 1;

			p3and0 = 0;
		}
		else if (orientation == 3) {
			vertexList = new ArrayList<>();
			for (int i = 0; i < 4; i ++ ){
				Vertex oriV = originalVertexList.get(i);
				Vertex newV = createVertex(width - oriV.getX(), height - oriV.getY());
				vertexList.add(newV);
			}
			p0and1 = 0; p2and3 = 1;
			p1and0 = 3; p3and2 = 2;

			p3and0 = 1;
		}
		else {
			vertexList = originalVertexList;
			p0and1 = 0; p2and3 = 1;
			p1and0 = 3; p3and2 = 2;

			p3and0 = 1;
		}
        // Each edge uses two vertices. In the default case minX = min(v0.x, v3.x), minY =
        // min(v0.y, v1.y), maxX = max(v1.x, v2.x) and maxY = max(v2.y, v3.y).
        pos[0] = Math.min(vertexList.get(p0and1).getX(), vertexList.get(p1and0).getX());
		pos[1] = Math.min(vertexList.get(p0and1).getY(), vertexList.get(p3and0).getY());
		pos[2] = Math.max(vertexList.get(p2and3).getX(), vertexList.get(p3and2).getX());
        pos[3] = Math.max(vertexList.get(p3and2).getY(), vertexList.get(p1and0).getY());

		return pos;
	}

	// returns the EXIF orientation value: 1 normal, 6 rotate 90, 3 rotate 180, 8 rotate 270
	public static int GetExifOrientation(EntityAnnotation entityAnnotation){
		List<Vertex> originalVertexList = entityAnnotation.getBoundingPoly().getVertices();
		float sumX = 0, sumY = 0;
		// Reads exactly four vertices, so a polygon with fewer throws IndexOutOfBoundsException.
		for (int i = 0; i < 4; i++){
			sumX += originalVertexList.get(i).getX();
			sumY += originalVertexList.get(i).getY();
		}
		float avgX = sumX/4, avgY = sumY/4;

		int p0X = originalVertexList.get(0).getX();
		int p0Y = originalVertexList.get(0).getY();
		int orientation;
		// Example: box (0,0),(10,0),(10,5),(0,5) has its centre at (5,2.5). Vertex 0 is left of
		// and above the centre, which gives 1. Left and below gives 6, right and above gives 8,
		// and right and below gives 3.
		if (p0X < avgX) {
			orientation = p0Y < avgY? 1 : 6;
		}
		else {
			orientation = p0Y < avgY? 8 : 3;
		}
		return orientation;
	}
}
