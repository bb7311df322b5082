/*
 * Java side of a native OCR engine object, referenced by the long handle nativeData. The static
 * block loads the native libraries when the class loads. Each constructor creates the native
 * object, init configures it, the card recognition calls return counted string arrays, and clear,
 * stop and end act on the same handle. Native code reports progress by calling onProgressValues,
 * which updates progress and passes a ProgressValues to the optional notifier.
 */
package com.pelnetro.camlib.ocr;

import android.graphics.Rect;
import android.util.Log;

public class TessHelper {
    static String TAG = "TessHelper";
    /**
     * Inner class, so each instance is tied to a TessHelper; it carries the percent done and the
     * bounds passed with that progress call.
     */
    public class ProgressValues {
        private int percent;
        private Rect wordRect;
        public ProgressValues(int percent, Rect wordRect) {
            this.percent = percent;
            this.wordRect = wordRect;
        }
        public int getPercent() { return percent; }
    }

    public interface ProgressNotifier {
        void onProgressValues(ProgressValues progressValues);
    }

    static {
        // If any library fails to load, the remaining loads and nativeClassInit are skipped,
        // loadShareLibSuccess stays false, and calls to native methods throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("pngtess");
            System.loadLibrary("lept");
            System.loadLibrary("tess");
            System.loadLibrary("opencv_java3");
            System.loadLibrary("ZapOcr");
            TessHelper.nativeClassInit();
            loadShareLibSuccess = true;
        } catch (UnsatisfiedLinkError e) {
            loadShareLibSuccess = false;
            Log.e(TAG, "The device is not supported");
            e.printStackTrace();
        }
    }
    /**
     * Declared without an initializer, so the value set in the static block above is kept.
     */
    static boolean loadShareLibSuccess;
    /* TessHelper C++ pointer, created by native code */
    private long nativeData;

    /* TessHelper Progress */
    int progress = 0;
    private ProgressNotifier progressNotifier;

    public TessHelper() {
        setNativeData(nativeConstruct());
    }

    public TessHelper(ProgressNotifier progressNotifier) {
        this.progressNotifier = progressNotifier;
        setNativeData(nativeConstruct());
    }
    /**
     * Sets native debug level 1 before initializing with the data directory and language, and
     * returns the native success flag.
     */
    public boolean init(String dataPath, String lang) {
        nativeSetDebug(1, "");
        return nativeInit(nativeData, dataPath, lang);
    }

    /**
     * Throws IllegalStateException once end has zeroed the handle; stop follows the same rule.
     */
    public void clear() {
        if (isNativeDataDeleted())
            throw new IllegalStateException();
        nativeClear(nativeData);
    }
    /**
     * Can be called repeatedly: the first call zeroes the handle, so later calls do nothing.
     */
    public void end() {
        if (isNativeDataDeleted() == false) {
            nativeEnd(nativeData);
            setNativeData(0);
        }
    }
    public void stop() {
        if (isNativeDataDeleted())
            throw new IllegalStateException();
        nativeStop(nativeData);
    }
    /**
     * A zero handle counts as deleted; end is what sets it to zero.
     */
    public boolean isNativeDataDeleted() {
        if (nativeData == 0)
            return true;
        else
            return false;
    }
    /**
     * Progress restarts at 0 before each run; native code writes the per-category counts into
     * resultCountArr and returns the strings.
     */
    public String[] GetCvOcrResultForCard(String jpgPathname, int debugLevel, int[] resultCountArr) {
        setProgress(0);
        return nativeGetCvOcrResultForCard(nativeData, jpgPathname, 0, resultCountArr);
    }
    public String[] GetCvOcrResultForCardFromMat(long faddr_newMat, int debugLevel, int[] resultCountArr) {
        setProgress(0);
        return nativeGetCvOcrResultForCardFromMat(nativeData, faddr_newMat, debugLevel, resultCountArr);
    }
    public int GetOrientation() {
        return nativeGetOrientation(nativeData);
    }

    private void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /*
     * This is called by native code.
     * onProgressValues is only called through native code.
     */
    @SuppressWarnings("unused")
    protected void onProgressValues(int percentComplete, int left, int top, int right, int bottom) {
        progress = percentComplete;
        if (progressNotifier != null) {
            Rect bounds = new Rect(left, top, right, bottom);
            ProgressValues progressValues = new ProgressValues(percentComplete, bounds);
            progressNotifier.onProgressValues(progressValues);
        }
    }

    private void setNativeData(long nativeData) {
        this.nativeData = nativeData;
    }

    /**
     * Instance natives take the handle as an argument instead of reading the field.
     */
    private native long nativeConstruct();
    private static native void nativeClassInit();
    private native void nativeSetDebug(int debugLevel, String debugPath);
    private native boolean nativeInit(long nativeData, String dataPath, String lang);
    private native int nativeStop(long nativeData);
    private native void nativeClear(long nativeData);
    private native void nativeEnd(long nativeData);
    private native String[] nativeGetCvOcrResultForCard(long nativeData, String jpgPathname, int debugLevel, int[] resultCountArr);
    private native String[] nativeGetCvOcrResultForCardFromMat(long nativeData, long faddr_newMat, int debugLevel, int[] resultCountArr);
    private static native int nativeGetOrientation(long nativeData);
}
