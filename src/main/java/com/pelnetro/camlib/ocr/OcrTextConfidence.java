/*
 * Sorts the flat string array from the native card recognizer into one list per text category:
 * full name, e-mail and phone. AddFromTCStringArray parses each string into a TextConfidence and
 * appends it to its category's list in enum order. getTexts and getFullName read the lists back as
 * plain strings.
 */
package com.pelnetro.camlib.ocr;

import android.util.Log;

import java.util.ArrayList;

public class OcrTextConfidence {
    public enum TextConfidenceType {
        FullName,
        Email,
        Phone,
    }
    private static final int TextConfidenceTypeSize = OcrTextConfidence.TextConfidenceType.values().length;
    /**
     * One list per enum constant, all created in the constructor so no slot is ever null.
     */
    TextConfidenceArray[] mLists = new TextConfidenceArray[TextConfidenceTypeSize];
    OcrTextConfidence() {
        for (int i = 0; i < TextConfidenceTypeSize; ++i) {
            mLists[i] = new TextConfidenceArray();
        }
    }
    static int GetNumOfTextConfidenceType() {
        return OcrTextConfidence.TextConfidenceType.values().length;
    }
    /**
     * tcCountArray gives, in enum order, how many strings belong to each category. For example,
     * counts {1, 2, 1} sum to 4, so string 0 goes to FullName, strings 1 and 2 to Email, and
     * string 3 to Phone. A null string array adds nothing and returns true. A length that differs
     * from the sum returns false before anything is added. tcCountArray needs at least as many
     * entries as there are enum constants.
     */
    boolean AddFromTCStringArray(String[] tcStringArray, int[] tcCountArray) {
        if (tcStringArray == null) {
            Log.d(OcrTextConfidence.class.getSimpleName(), "nativeGetOcrResultForCard get no results");
            return true;
        }

        int totalCount = 0;
        for (int tcCount : tcCountArray)
            totalCount += tcCount;
        if (tcStringArray.length != totalCount) {
            Log.e(OcrTextConfidence.class.getSimpleName(), "nativeGetOcrResultForCard return wrong data");
            return false;
        }

        int tcCountIndex = 0;
        int tcArrayIndex = 0;
        int accumTCCount = 0;
        for (TextConfidenceType textConfidenceType : OcrTextConfidence.TextConfidenceType.values()) {
            TextConfidenceArray tcArray = getTextConfidenceArray(textConfidenceType);
            accumTCCount += tcCountArray[tcCountIndex];
            ++tcCountIndex;
            for (; tcArrayIndex < accumTCCount; ++tcArrayIndex) {
                Log.v(OcrTextConfidence.class.getSimpleName(),
                        String.format("Tess Type(%s) tcArray[%d]:", textConfidenceType.toString(), tcArrayIndex) + tcStringArray[tcArrayIndex]);
                tcArray.add(new TextConfidence(tcStringArray[tcArrayIndex]));
            }
        }
        return true;
    }
    /**
     * The fixed indices follow the enum declaration order, which AddFromTCStringArray also relies
     * on; a constant without a case here yields null.
     */
    TextConfidenceArray getTextConfidenceArray(TextConfidenceType tcType) {
        TextConfidenceArray tca = null;
        switch (tcType)
        {
            case FullName:
                tca = mLists[0];
                break;
            case Email:
                tca = mLists[1];
                break;
            case Phone:
                tca = mLists[2];
                break;
        }
        return tca;
    }
    public ArrayList<String> getTexts(TextConfidenceType tcType) {
        TextConfidenceArray tca = getTextConfidenceArray(tcType);
        ArrayList<String> strings = new ArrayList<>();
        int numOfStrings = tca.size();
        for (int i = 0; i < numOfStrings; ++i)
            strings.add(tca.get(i).text);
        return strings;
    }
    /**
     * Takes only the first FullName entry, and returns an empty string rather than null when there
     * is none.
     */
    public String getFullName() {
        TextConfidenceArray tca = getTextConfidenceArray(TextConfidenceType.FullName);
        if (tca == null || tca.size() == 0)
            return "";
        return tca.get(0).text;
    }
}
