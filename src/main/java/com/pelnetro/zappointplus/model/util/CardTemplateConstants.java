/*
 * Holds the template layout names, indexed by the TEMPLATE_ constants, and the built-in image
 * names, with lookups for a random image and for a layout by position.
 */
package com.pelnetro.zappointplus.model.util;

public class CardTemplateConstants {
    public static final String[] templateNames = { "cardtemplate_empty",
            "cardtemplate_center",
            "cardtemplate_left",
            "cardtemplate_right"
    };
    public static final String[] buildInImages = { "internetcard", "bizcard", "friendcard", "white",
            "cloud", "paper"
    };
    public static final int TEMPLATE_BLANK = 0;
    public static final int TEMPLATE_CARD1 = 1;
    public static final int TEMPLATE_CARD2 = 2;
    public static final int TEMPLATE_CARD3 = 3;

    public static String getRandomBuildInImage() {
        // Math.random returns a value in [0, 1), so the index is always 0 to 5 for the six image
        // names.
        int index = (int)(Math.random() * buildInImages.length);
        return buildInImages[index];
    }

    public static String getLayoutName(int position) {
        // Only positions 0 to 3, the indexes of templateNames, are valid; any other position gives
        // null.
        if (position < 0 || position > 3) {
            return null;
        }
        return templateNames[position];
    }
}
