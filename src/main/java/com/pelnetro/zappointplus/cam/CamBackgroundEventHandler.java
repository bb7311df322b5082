package com.pelnetro.zappointplus.cam;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pelnetro.camlib.cam.PreviewData;
import com.pelnetro.camlib.ip.ImageCardResult;
import com.pelnetro.camlib.ip.ImageData;
import com.pelnetro.camlib.ip.opencv.RunDetectOption;
import com.pelnetro.camlib.ip.opencv.StillDetectCard;
import com.pelnetro.camlib.util.MyUtils;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.utils.ContactInfoPreference;
import com.pelnetro.zappointplus.utils.SaveCardUtil;
import com.quarevia.quarevia.R;

import java.io.File;

import javax.inject.Inject;

/**
 * The camera screen's worker, between the camera's callbacks and the screen (CamMainEventHandler).
 * Preview frames in (42), the card's corners out (501), each frame's buffer handed back to the
 * camera; the picture in (21): the source saved, the card found, rectified and saved, the result
 * told to the screen (21 thumbnail, 23, 22). In batch mode each card is saved as it is taken and
 * handed to the phone's reader (24).
 */
public class CamBackgroundEventHandler extends Handler {
    private static final String TAG = "CamBackgroundEvent";

    @Inject
    ZapJobManager jobManager;

    final CamMainEventHandler mainHandler;
    final Activity activity;
    final CaptureOCRConfig config;
    final StillDetectCard previewDetector = new StillDetectCard();
    boolean previewOn = true;

    public CamBackgroundEventHandler(Looper looper, CamMainEventHandler mainHandler, Activity activity, CaptureOCRConfig config) {
        super(looper);
        this.mainHandler = mainHandler;
        this.activity = activity;
        this.config = config;
        QuareviaApp.getApp(activity).injectMembers(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 42:
                onPreviewFrame((PreviewData) msg.obj, msg.arg1);
                break;
            case 21:
                onPicture((ImageData) msg.obj, msg.arg1);
                break;
            case 10:
            case 20:
            case 30:
            case 31:
            case 32:
            case 33:
                mainHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                break;
            case 40:
                previewOn = true;
                break;
            case 41:
                previewOn = false;
                break;
            case 11:
                previewDetector.Destroy();
                getLooper().quit();
                break;
        }
    }

    /**
     * The card's corners in the preview frame turned upright ((orientation + 90) degrees), at the
     * frame's full size; null corners when none is found.
     */
    private void onPreviewFrame(PreviewData previewData, int orientation) {
        ImageData frame = previewData.getImageData();
        try {
            if (!previewOn) return;
            PreviewResult result = new PreviewResult();
            int degrees = (orientation + 90) % 360;
            if (previewDetector.Create(frame, degrees, true) && previewDetector.RunDetectCard(new RunDetectOption())) {
                Point size = new Point();
                float[] corners = previewDetector.getCorners(size).clone();
                float full = (degrees % 180 == 0 ? frame.mWidth : frame.mHeight) / (float) size.x;
                for (int i = 0; i < corners.length; i++) corners[i] *= full;
                result.setCornersEdgesInfo(corners, previewDetector.getEdgesInfo().clone());
            } else {
                result.setCornersEdgesInfo(null, null);
            }
            mainHandler.obtainMessage(501, 0, 0, result).sendToTarget();
        } finally {
            previewData.getCameraProxy().addCallbackBuffer(frame.mData);
        }
    }

    private void onPicture(ImageData picture, int orientation) {
        File folder = activity.getExternalFilesDir("cardImage");
        if (folder == null) folder = new File(activity.getFilesDir(), "cardImage");
        folder.mkdirs();
        String name = MyUtils.GetFileMainNameByTime();
        StillDetectCard detector = new StillDetectCard();
        boolean decoded = detector.Create(picture, orientation, false, true);
        String source = new File(folder, name + "_src.jpg").getPath();
        if (decoded && !config.isSkipSaveOriginalImage()) detector.SaveSrcImage(false, source);
        mainHandler.obtainMessage(21, decoded ? detector.getBitmap(StillDetectCard.ImageType.SrcImage, 320) : null).sendToTarget();

        RunDetectOption option = new RunDetectOption();
        option.QuadImage = true;
        option.EnhanceImage = true;
        option.isManualStillCapture = true;
        boolean found = decoded && detector.RunDetectCard(option);
        ImageCardResult result = new ImageCardResult(found);
        if (found) {
            String corrected = new File(folder, name + ".jpg").getPath();
            detector.setResultPath(corrected);
            detector.SaveResultImage();
            result.setImageCorrectedPath(corrected);
            result.setImageCorrectedDispPath(corrected);
            result.setImageSourcePath(config.isSkipSaveOriginalImage() ? corrected : source);
            result.setBmpCorrected(detector.getBitmap(StillDetectCard.ImageType.CorrectedImageDisp, 640));
            result.setExifOrientation(1);
            result.setExtraCardData(picture.getExtraCardData());
        }
        detector.Destroy();
        mainHandler.obtainMessage(23, result).sendToTarget();
        boolean batch = config.isBatchCaptureMode();
        if (batch && found) {
            ZpCard card = new ContactInfoPreference(activity).saveNew(SaveCardUtil.fromImageResult(result));
            jobManager.addJob(new CreateCardJob(card, R.drawable.z_bizcard_d));
            // stored now (the job's onAdded): the phone's reader takes it first
            if (!config.isSkipOCR()) mainHandler.obtainMessage(24, card).sendToTarget();
        }
        Log.d(TAG, "picture " + name + (found ? " has a card" : " has no card"));
        mainHandler.obtainMessage(22, batch ? 1 : 0, 0, result).sendToTarget();
    }
}
