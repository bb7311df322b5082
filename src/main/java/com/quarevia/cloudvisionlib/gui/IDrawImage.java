package com.quarevia.cloudvisionlib.gui;

import com.quarevia.cloudvisionlib.MyRect;

import java.util.List;

/**
 * Drawing target for result boxes; each call adds rectangles in one color.
 */
public interface IDrawImage {
	/**
	 * Draw the rectangle at the pos with the color
	 * @param pos
	 * @param color
	 *
	 */
	void addRect(Integer[] pos, int color);

	/**
	 * Draw the rectangle list
	 * @param list
	 * @param color
	 */
    void addMyRectList(List<MyRect> list, int color);


}
