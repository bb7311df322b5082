/*
 * Holds one card recognition result: a label text, the recognized full name, e-mail and phone
 * arrays, and the orientation the engine reported. The constructor stamps the creation time and
 * makes a Paint. OcrTextConfidence lists fill the package-private setters, and toString adds
 * confidence and time figures to the text.
 */
package com.pelnetro.camlib.ocr;

import android.graphics.Paint;
import android.os.Environment;

import com.pelnetro.camlib.util.MyUtils;

import java.util.ArrayList;

public class OcrResult {
    final String TAG = OcrResult.class.getSimpleName();

    /**
     * Path built from the external storage root with a trailing slash; it is static and not final,
     * so any code can reassign it.
     */
    public static String ORC_RESULT_FOLDER = Environment.getExternalStorageDirectory() + "/tesseract/ocrresult/";
    private String text;
    private int meanConfidence;
    private int tessOrientation = -1;        // -1 means unset
    private long recognitionTimeRequired;
    // Card
    private String fullName;
    private String[] mEMails;
    private String[] mTELs;
    private String mDebugFileMainName = MyUtils.GetFileMainNameByTime();
    private Paint paint;
    private long timestamp;

    public OcrResult() {
        timestamp = System.currentTimeMillis();
        paint = new Paint();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTessOrientation(int tessOrientation) {
        this.tessOrientation = tessOrientation;
    }

    public int getTessOrientation() {
        return tessOrientation;
    }

    @Override
    public String toString() {
        return text + "\n\nConfidence=" + meanConfidence + "\nProcess time=" + recognitionTimeRequired + " ms\n";
    }

    /**
     * Copies the list into a new array of the same size. A null or empty list returns early and
     * keeps the previous array, which stays null if it was never set.
     */
    void setEMails(ArrayList<String> EMailList) {
        if (EMailList == null)
            return;
        if (EMailList.size() == 0)
            return;
        mEMails = new String[EMailList.size()];
        int i = 0;
        for (String EMail : EMailList) {
            mEMails[i] = EMail;
            ++i;
        }
    }
    public String[] getEMails() {
        return mEMails;
    }
    /**
     * Same copy rule as setEMails: null or empty input leaves mTELs as it was.
     */
    void setTELs(ArrayList<String> TELList) {
        if (TELList == null)
            return;
        if (TELList.size() == 0)
            return;
        mTELs = new String[TELList.size()];
        int i = 0;
        for (String TEL : TELList) {
            mTELs[i] = TEL;
            ++i;
        }
    }
    public String[] getTELs() {
        return mTELs;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
