/*
 * Drives card OCR on top of TessHelper. Create builds a fresh native helper and initializes it for
 * English, either at once or after asynchronously copying the traineddata files from the assets.
 * DoCvOcr runs recognition on a JPEG path or a native Mat address, turns the counted string array
 * into an OcrResult through OcrTextConfidence, and then clears the native state. stop, getProgress
 * and release forward to the current helper, and initDone and aborted are flags shared across
 * these calls.
 */
package com.pelnetro.camlib.ocr;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelnetro.camlib.ip.ImageData;
import com.pelnetro.camlib.util.CopyAssetDirAsyncTask;

import java.io.File;
import java.util.ArrayList;

public class TessBaseApiHelper {
    final String SUB_FOLDER = "tessdata";
    /**
     * Files copied from the assets under the tessdata subfolder when Create is asked to load from
     * the asset directory.
     */
    final String[] SourceFileList = new String[] {"eng.traineddata", "osd.traineddata"};

    ArrayList<ImageData> mImageList;
    private TessHelper mTessHelper;
    private boolean initDone;
    private boolean aborted;
    private String processImageID;
    Context mContext;

    public TessBaseApiHelper(Context context) {
        mContext = context;
    }

    /**
     * Default: loads from the assets with no progress notifier.
     */
    public boolean Create() {
        return Create(true, null);
    }

    /**
     * Any previous helper is ended before a new one replaces it. With fromAssetDir the method
     * returns true immediately while the copy runs on the thread-pool executor. initDone only
     * becomes true later, in CopyDone, so callers should check isInitDone first; until then
     * DoCvOcr returns null.
     */
    public boolean Create(boolean fromAssetDir, TessHelper.ProgressNotifier progressNotifier) {
        mImageList = new ArrayList<>();

        if (mTessHelper != null)
            mTessHelper.end();

        mTessHelper = new TessHelper(progressNotifier);

        if (fromAssetDir) {
            CopyAssetDirAsyncTask copyAssetDirAsyncTask = new CopyAssetDirAsyncTask(mContext, SUB_FOLDER, SourceFileList, null);
            copyAssetDirAsyncTask.SetListener(new CopyAssetDirAsyncTask.CopyAssetDataListener() {
                @Override
                public void CopyDone(String[] copiedFiles) {
                    initDone = mTessHelper.init(mContext.getFilesDir() + File.separator, "eng");
                    if (!initDone)
                        Log.e(TessBaseApiHelper.class.getSimpleName(), "init failed");
                }
            });
            copyAssetDirAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        } else {
            initDone = mTessHelper.init(mContext.getFilesDir() + File.separator, "eng");
            if (!initDone)
                Log.e(TessBaseApiHelper.class.getSimpleName(), "init failed");
            return initDone;
        }
    }

    /**
     * Returns null when the helper is not initialized or the native call yields null. The path is
     * exposed as processImageID during the run and reset afterwards, and clear runs on every
     * initialized call whether or not there is a result.
     */
    public OcrResult DoCvOcr(String jpgPathname) {
        if (!initDone) {
            Log.e(TessBaseApiHelper.class.getSimpleName(), "initDone is false");
            return null;
        }
        aborted = false;
        setProcessImageID(jpgPathname);
        // One slot per text category; the native call fills in how many strings each category
        // contributed.
        int[] tcCountArray = new int[OcrTextConfidence.GetNumOfTextConfidenceType()];
        String[] tcStringArray = mTessHelper.GetCvOcrResultForCard(jpgPathname, 0, tcCountArray);

        OcrResult ocrResult = null;
        if (tcStringArray != null) {
            ocrResult = _getOcrResult(tcStringArray, tcCountArray);
        }

        mTessHelper.clear();
        setProcessImageID(null);
        return ocrResult;
    }

    /**
     * Same flow for an image already in native memory, given by its address. processImageID is
     * only reset here, never set, and a null native result is turned into null inside
     * _getOcrResult.
     */
    public OcrResult DoCvOcr(long faddr_NewMat) {
        if (!initDone) {
            Log.e(TessBaseApiHelper.class.getSimpleName(), "initDone is false");
            return null;
        }
        aborted = false;

        int[] tcCountArray = new int[OcrTextConfidence.GetNumOfTextConfidenceType()];
        String[] tcStringArray = mTessHelper.GetCvOcrResultForCardFromMat(faddr_NewMat, 0, tcCountArray);
        OcrResult ocrResult = _getOcrResult(tcStringArray, tcCountArray);

        mTessHelper.clear();
        setProcessImageID(null);
        return ocrResult;
    }

    /**
     * Asks native code to stop the current run and marks it aborted; the next DoCvOcr resets the
     * flag at its start.
     */
    public void stop() {
        mTessHelper.stop();
        aborted = true;
    }

    public int getProgress() {
        return mTessHelper.getProgress();
    }

    /**
     * Ends the native data of the current TessHelper. Call it when the helper is discarded.
     */
    public void release() {
        // With initDone false, DoCvOcr returns null until Create is called again. The ended helper
        // keeps a zero handle, so the end call in a later Create does nothing.
        initDone = false;
        if (mTessHelper != null)
            mTessHelper.end();
    }

    public boolean isAborted() {
        return aborted;
    }

    public boolean isInitDone() {
        return initDone;
    }

    public String getProcessImageID() {
        return processImageID;
    }

    public void setProcessImageID(String processImageID) {
        this.processImageID = processImageID;
    }

    /**
     * On a count mismatch AddFromTCStringArray adds nothing, so the result has an empty full name
     * and null e-mail and phone arrays. Orientation is read here, before the caller clears the
     * native state.
     */
    private OcrResult _getOcrResult(String[] tcStringArray, int[] tcCountArray) {
        if (tcStringArray == null)
            return null;
        OcrTextConfidence ocrTextConfidence = new OcrTextConfidence();
        ocrTextConfidence.AddFromTCStringArray(tcStringArray, tcCountArray);

        OcrResult ocrResult = new OcrResult();
        ocrResult.setText("Card Result");
        ocrResult.setFullName(ocrTextConfidence.getFullName());
        ocrResult.setEMails(ocrTextConfidence.getTexts(OcrTextConfidence.TextConfidenceType.Email));
        ocrResult.setTELs(ocrTextConfidence.getTexts(OcrTextConfidence.TextConfidenceType.Phone));
        ocrResult.setTessOrientation(mTessHelper.GetOrientation());
        return ocrResult;
    }
}
