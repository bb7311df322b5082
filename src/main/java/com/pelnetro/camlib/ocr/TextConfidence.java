/*
 * Parses one native result string: the text, a bar, then a confidence and four position ratios.
 */
package com.pelnetro.camlib.ocr;

import android.util.Log;

public class TextConfidence {
    String text;
    float confidence;
    float[] posRatio;
    TextConfidence(String tcString) {
        // Splitting at the last bar lets the text contain bars; "A|B|87 0.1 0.2 0.5 0.3" gives
        // text "A|B" and confidence 87.
        int indexOfVerticalBar = tcString.lastIndexOf('|'); // find text end
        String[] data = tcString.substring(indexOfVerticalBar + 1).split(" ");
        // Any other field count leaves every field unset.
        if (data.length != 5) {
            Log.e(this.getClass().getSimpleName(), "wrong tcString");
            return;
        }
        text = tcString.substring(0, indexOfVerticalBar);

        confidence = Float.parseFloat(data[0]);

        posRatio = new float[4];
        for (int i = 0; i < 4; ++i) {
            posRatio[i] = Float.parseFloat(data[i + 1]);
        }
    }
}
