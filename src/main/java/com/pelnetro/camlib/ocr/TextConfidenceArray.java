/*
 * Named list type holding the parsed entries of one text category.
 */
package com.pelnetro.camlib.ocr;

import java.util.ArrayList;

public class TextConfidenceArray extends ArrayList<TextConfidence> {
}
