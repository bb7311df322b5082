/*
 * Turns camera, detection and OCR events, sent as numbered messages, into changes on the capture
 * screen: the shutter, the thumbnail, the searching spinner, the focus ring and a progress dialog.
 * Taps, preview frames and worker results all become Messages, and handleMessage acts on each one
 * before passing it to the MainEventListener. In auto mode the preview corners from message 501
 * are tracked across frames. When they hold still, an 800 ms countdown runs and then posts a
 * take-picture message. The detection result then either re-enables the shutter or finishes the
 * Activity with the result. canPressShutter, cardTaken and the corner buffer are the shared state
 * that gates each step.
 */
package com.pelnetro.zappointplus.cam;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.camera.ui.Rotatable;
import com.android.camera.ui.RotateImageView;
import com.android.camera.ui.RotateLayout;
import com.android.camera.ui.RotateTextToast;
import com.pelnetro.android.camera.Util;
import com.pelnetro.camlib.cam.CameraImp;
import com.pelnetro.camlib.cam.PreviewCamera;
import com.pelnetro.camlib.ip.ImageCardResult;
import com.pelnetro.camlib.ip.opencv.StillDetectCard;
import com.pelnetro.camlib.util.LocalServiceHelper;
import com.pelnetro.camlib.util.MyUtils;
import com.pelnetro.zappointplus.cam.ui.TipIconImageView;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.quarevia.quarevia.R;

import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * The no-argument Handler constructor binds to the looper of the constructing thread, so every
 * handleMessage call that touches views runs there.
 */
public class CamMainEventHandler extends Handler implements Constants {
    final String TAG = CamMainEventHandler.class.getSimpleName();

    //views changed while capturing
    Activity activity;
    /**
     * Root view that the constructor searches for every child view, and which hosts the rotating
     * toast.
     */
    View viewContainer;
    private RotateImageView pictureImageView;
    private RotateImageView shutterImageView;
    RotateLayout layoutSearching;
    ImageView iconSearching;
    /**
     * Overlay that draws the detected card outline; its colour shows whether manual or auto
     * capture is on.
     */
    PreviewResultView previewResultView;

    View camRingContainer;
    private UiCamRing uiCamRing;
    TextView captureImageText;
    ProgressDialog mProgressDialog;
    private ObjectAnimator rotateObjectAnimator;

    private PreviewCropImageAnimate previewCropImageAnimate;
    private CountDownToTakePicture countDownToTakePicture;

    //as callback to parent
    private MainEventListener mainEventListener;
    /**
     * Count of pictures taken (message 20) still waiting for a detection result (message 22); it
     * is only decremented while above zero, so it never goes negative.
     */
    private int numWaitPicture;
    /**
     * Private message code for re-centring the searching layout after a tap-to-focus; it must not
     * clash with any code the switch in handleMessage already uses.
     */
    private final int MSG_RESET_LAYOUT_SEARCH_POS = 1100;
    /**
     * Shared by the spinner rotation length and the delay before the searching layout returns to
     * the centre, so the layout moves back only after its spin.
     */
    private final int LAYOUT_SEARCH_ANIMATION_DURATION = 2200;
    private TipIconImageView cameraInfoImageView;

    public interface MainEventListener {
        void onMainEvent(Message msg);
    }

    //about manual capture layout
    private boolean switchManualCapture; //option for manual capture
    /**
     * True when the last take-picture message had arg1 == 1 (shutter tap), false when the
     * countdown posted it with arg1 0.
     */
    private boolean isManualStillCapture; //flag for took still via manual
    /**
     * Once set by setToQuit, messages 21 and 23 stop updating the thumbnail.
     */
    private boolean toQuit; //flag to quit

    private boolean canPressShutter; //flag for can press Shutter
    private boolean cameraOpenFailed; //flag for camera open failed
    /**
     * Read only by tap-to-focus (1022); messages 1030 and 1031 toggle it.
     */
    private boolean pausePreviewProcessing; //flag for pause of preview processing

    //for rotate layout
    private Rotatable[] rotatables;
    RotateTextToast rotateTextToast;
    private int orientation;

    /**
     * Number of further consecutive frames with close corners needed, after the first tracked
     * frame, before the auto-capture countdown starts.
     */
    private final int COUNT_TO_AUTO_CAPTURE = 2;
    private int countDownToAutoCapture = COUNT_TO_AUTO_CAPTURE;
    /** Set when a picture is taken, cleared by the first preview frame without a card. */
    private boolean cardTaken;
    /**
     * Caps the thumbnails kept alive at one: each new thumbnail recycles the one before it.
     */
    private final int oldBitmapListSize = 1;
    private ArrayList<Bitmap> oldBitmapList = new ArrayList<>(oldBitmapListSize);
    /**
     * Eight floats, the x and y of four card corners in view coordinates, holding the last solid
     * corners for stillness checks and the centre point.
     */
    private FloatBufferCorner currFloatBufferCorners = new FloatBufferCorner(8);

    private PreviewCamera previewCamera;
    final Point screenSize;
    private CameraImp cameraImp;

    private LocalServiceHelper<OcrService> ocrLocalServiceHelper;

    /**
     * Wires every click and touch listener to post a message to this handler instead of acting
     * directly, so all state changes happen in handleMessage in queue order.
     */
    public CamMainEventHandler(final Activity activity, View viewParentWindow) {
        this.activity = activity;
        viewContainer = viewParentWindow;
        ocrLocalServiceHelper = new LocalServiceHelper<>(activity, OcrService.class);

        shutterImageView = (RotateImageView) viewParentWindow.findViewById(R.id.shutter_button);

        shutterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shutter tap posts 1021 with arg1 = 1, which handleMessage reads as a manual
                // capture.
                Analytics.with(activity).track("TapScanCamera", new Properties().putCategory("Camera"));
                //manual take picture request
                sendMessage(obtainMessage(1021, 1, 0));
            }
        });

        pictureImageView = (RotateImageView) viewParentWindow.findViewById(R.id.picture_icon);
        pictureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //request quit
                sendEmptyMessage(-2);
            }
        });

        //countdown: auto still capture
        ProgressBar progressBar = (ProgressBar) viewParentWindow.findViewById(R.id.progressCircular);
        countDownToTakePicture = new CountDownToTakePicture(progressBar);


        //preview bitmap to animate above picture icon
        RotateImageView previewCropCardImage = (RotateImageView) viewParentWindow.findViewById(R.id.previewCropCardImage);
        previewResultView = (PreviewResultView) viewParentWindow.findViewById(R.id.resultView);

        //layout for search progress when came capture
        layoutSearching = (RotateLayout) viewParentWindow.findViewById(R.id.layout_searching);
        iconSearching = (ImageView) layoutSearching.findViewById(R.id.iconSearching);

        final View switchLayout = viewParentWindow.findViewById(R.id.switchLayout);

        final View switchDot = switchLayout.findViewById(R.id.switchDot);
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the saved manual/auto choice and shows or hides the spinner at the screen
                // centre to match the new mode.
                updateSwitchLayout(switchDot, false);

                ShowLayoutSearching(true, 0, 0);
                Log.d(TAG, "Switch to manual:" + switchManualCapture);
            }
        });
        // Loads the saved mode on start-up; this must come after previewResultView is found
        // because updateSwitchLayout sets its colour.
        updateSwitchLayout(switchDot, true);

        //Cam ring layout
        camRingContainer = viewParentWindow.findViewById(R.id.cam_ring);
        camRingContainer.setVisibility(View.INVISIBLE);

        // Screen size in pixels; UiCamRing and every centre-offset calculation below depend on it,
        // so it is set before the ring is built and before any touch can arrive.
        screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        uiCamRing = new UiCamRing(camRingContainer, screenSize);

        View surfaceView = viewParentWindow.findViewById(R.id.surfaceView);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps are ignored until message 1012 has delivered the camera implementation.
                if (cameraImp == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Analytics.with(activity).track("TapViewFinder", new Properties().putCategory("Camera"));
                    //focus on the tapped point
                    Message message = Message.obtain(null, 1022, (int) event.getX(), (int) event.getY());
                    sendMessage(message);
                    return true;
                } else {
                    return false;
                }
            }
        });

        cameraInfoImageView = (TipIconImageView) viewParentWindow.findViewById(R.id.camera_info);
        cameraInfoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity parentActivity = CamMainEventHandler.this.activity;
                Analytics.with(activity).track("TapCameraInfo", new Properties().putCategory("Camera"));
                if (parentActivity != null && parentActivity instanceof CaptureOCRActivity) {
                    ((CaptureOCRActivity) parentActivity).ShowCameraTip(cameraInfoImageView);
                }
            }
        });

        // The auto/manual switch layout takes part in rotation only; the variable is then reused
        // for the toast layout.
        RotateLayout l = (RotateLayout) viewContainer.findViewById(R.id.layout_switchAuto);
        rotatables = new Rotatable[]{
                previewResultView, layoutSearching, pictureImageView, shutterImageView, l, cameraInfoImageView, previewCropCardImage
        };

        l = (RotateLayout) viewContainer.findViewById(R.id.rotate_toast);
        rotateTextToast = new RotateTextToast(l, viewContainer);

        captureImageText = (TextView) viewParentWindow.findViewById(R.id.imageOnlyWarning);
    }

    /**
     * Copies a result file into a ZP_NG folder under the public Pictures directory with the same
     * file name; the mkdirs result is not checked and a copy failure is only printed.
     */
    public static void CopyImageResult(File src) {
        File pathPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File ngFolder = new File(pathPictures, "ZP_NG");
        ngFolder.mkdirs();

        try {
            MyUtils.Copy(src, new File(ngFolder.getPath(), src.getName()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early before the constructor has built the rotatables, then turns each view to the
     * new orientation without animation.
     */
    public void onDisplayOrientationChange(int orientation) {
        if (rotatables == null) return;
        this.orientation = orientation;

        for (Rotatable r : rotatables) {
            if (r == null) continue;
            r.setOrientation(orientation, false);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each message code below changes local state; after the switch every message except a 501
        // dropped early is also forwarded to mainEventListener.
        super.handleMessage(msg);
        ZpCard zpCard;
        PreviewResult previewResult;
        switch (msg.what) {
            case 20: //picture taken
                // A new picture invalidates tracked corners and sets cardTaken so the same card
                // cannot trigger auto capture again. It also clears the overlay, shows the busy
                // ring and cancels any running countdown.
                numWaitPicture++;

                //reset position
                CornersReset();
                cardTaken = true;

                previewResultView.setPreviewResult(null);

                ShowBusy(true);
                countDownToTakePicture.reset();
                break;

            case 21: { //original image result
                Bitmap bmp = (Bitmap) msg.obj;
                // An original image is shown only while not quitting. Without a crop animator the
                // thumbnail slides down from half its own height above to its place over 400 ms.
                if (bmp != null && pictureImageView != null && !toQuit) {
                    pictureImageView.setVisibility(View.VISIBLE);
                    setCurrThumbBitmap(bmp, true);

                    if (previewCropImageAnimate != null) {
                        ShowBusy(false);
                    } else {
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
                        translateAnimation.setDuration(400);
                        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
                        translateAnimation.setInterpolator(accelerateInterpolator);
                        pictureImageView.startAnimation(translateAnimation);
                    }
                }
            }
            break;

            case 23: { //corrected image result
                ImageCardResult imageCardResult = (ImageCardResult) msg.obj;
                // Only a successful correction replaces the thumbnail and shows the saved toast;
                // setCurrThumbBitmap recycles the previously shown original.
                if (imageCardResult.isSuccess()) {
                    Bitmap bmp = imageCardResult.getBmpCorrected();
                    if (bmp != null && pictureImageView != null && !toQuit) {
                        pictureImageView.setVisibility(View.VISIBLE);
                        setCurrThumbBitmap(bmp, false);
                    }

                    rotateTextToast.show(R.string.card_saved, layoutSearching.getOrientation());
                }
            }
            break;

            case 22: { //card detection result
                if (numWaitPicture > 0) {
                    numWaitPicture--;
                } else {
                    Log.w(TAG, "Wrong numWaitPicture");
                }
                // arg1 > 0 means more shots may follow, so the shutter is re-enabled; otherwise it
                // stays disabled.
                boolean keepGoing = msg.arg1 > 0;
                setCanPressShutter(keepGoing);
                ShowBusy(false);

                ImageCardResult imageCardResult = (ImageCardResult) msg.obj;
                if (imageCardResult == null) {
                    Log.e(TAG, "imageCardResult is null");
                    break;
                }
                // Three outcomes: success with more shots only logs, and no more shots returns the
                // result under "extra_image_card_result" with RESULT_OK and finishes, even after a
                // failed detection. Failure with more shots shows the no-card toast.
                if (imageCardResult.isSuccess() || !keepGoing) {
                    if (keepGoing) {
                        Log.d(TAG, "Ready to take next shot");
                    } else {
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                        setToQuit();
                        Intent data = new Intent();
                        data.putExtra("extra_image_card_result", imageCardResult);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                } else {
                    Log.d(TAG, "Card detection failed.");
                    rotateTextToast.show(R.string.found_no_card, layoutSearching.getOrientation());
                }
            }
            break;

            case 24:
                zpCard = (ZpCard) msg.obj;
                // Hands the card to the bound OCR service; if the service is not yet bound the
                // card is only logged.
                sentToOCRService(zpCard);
                break;

            case 10: //camera open failed
                //disable shutter, inform user
                cameraOpenFailed = true;
                setCanPressShutter(false);
                ShowLayoutSearching(false, 0, 0);
                rotateTextToast.show(R.string.failed_open_camera, -1);
                break;

            case 1061:
                Log.d(TAG, "Tess OCR_PROGRESS_OPEN " + msg.arg1);
                // The OCR progress dialog replaces the busy ring; arg1 is the starting progress.
                ShowBusy(false);
                showProgress(msg.arg1);
                break;
            case 1062:
                Log.d(TAG, "Tess OCR_PROGRESS_CLOSE --");
                // The dialog is dismissed but kept, so a later 1061 reuses it.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                break;
            case 1063:
                // Progress only moves forward and is capped at 99. For example arg1 120 becomes
                // 99, and a later arg1 50 is ignored when 99 is already showing.
                if (mProgressDialog != null && msg.arg1 > mProgressDialog.getProgress()) {
                    int progress = (msg.arg1 <= 99) ? msg.arg1 : 99;
                    mProgressDialog.setProgress(progress);
                }
                break;

            case 1030:
                pausePreviewProcessing = true;
                break;
            case 1031:
                pausePreviewProcessing = false;
                break;
            case 1011:
                // Messages 1011 and 1012 deliver the preview and camera objects; focus, capture
                // and corner tracking skip their work while these are null.
                previewCamera = (PreviewCamera) msg.obj;
                break;
            case 1012:
                cameraImp = (CameraImp) msg.obj;
                break;

            case 501: //preview result
                // Frames are dropped while the shutter is disabled; this returns rather than
                // breaks, so such frames are not forwarded to the listener.
                if (!isCanPressShutter())
                    return;
                previewResult = (PreviewResult) msg.obj;
                float[] corners = previewResult != null ? previewResult.getCorners() : null;
                boolean isSolidCorners = (previewResult != null && previewResult.isSolidCorners());
                // arg1 carries the preview frame width, which the conversion uses to map frame
                // coordinates to view coordinates.
                int widthPreview = msg.arg1;

                if (previewResultView != null && previewCamera != null) {
                    if (corners != null) {
                        //change corners to viewCorners
                        previewCamera.PreviewFramePosToViewPos(corners, widthPreview);
                    }
                    previewResultView.setPreviewResult(previewResult);

                    // Only solid corners are tracked; any other frame passes null, which clears
                    // the tracked corners and cancels a queued capture.
                    if (isSolidCorners) {
                        CornersCheckAndUpdate(corners);
                    } else {
                        CornersCheckAndUpdate(null);
                    }
                }

                // A detected outline hides the spinner and re-centres it; no outline shows it
                // again where it stands.
                if (corners != null)
                    ShowLayoutSearching(false, 0, 0);
                else
                    ShowLayoutSearching(true);
                break;

            case 1021: //take picture
                // Ignored while a capture is in progress (shutter disabled) or before the preview
                // object has arrived.
                if (!isCanPressShutter() || previewCamera == null)
                {
                    Log.w(TAG, "MSG_CAM_TAKE_PICTURE is skipped");
                    break;
                }
                isManualStillCapture = msg.arg1 == 1;

                // The shutter stays disabled until the detection result, a failed focus or message
                // 1003 re-enables it.
                setCanPressShutter(false);
                ShowLayoutSearching(false, 0, 0);
                if (isManualStillCapture)
                    Log.i(TAG, "Manual still capture");
                previewCamera.cameraTakePicture(true, isManualStillCapture);
                break;
            case 1022: //focus on tapped point
                // Drops queued taps so a burst of touches triggers a single focus request.
                removeMessages(1022);
                if (!pausePreviewProcessing && isCanPressShutter()) {
                    // Focus runs only when doAutoFocus(false) reports it could start; the
                    // short-circuit skips the call when no camera is present.
                    boolean focus_available = cameraImp != null && cameraImp.doAutoFocus(false);
                    if (focus_available) {
                        int viewCX = msg.arg1;
                        int viewCY = msg.arg2;

                        // Converts the tap to an offset from the screen centre. For example, a tap
                        // at (300, 1200) on a 1080x1920 screen gives (-240, 240), which places the
                        // spinner's top-left at the tap point.
                        ShowLayoutSearching(true, viewCX - screenSize.x / 2, viewCY - screenSize.y / 2);

                        removeMessages(MSG_RESET_LAYOUT_SEARCH_POS);
                        // Any pending re-centre is replaced, so only the latest tap's timer
                        // returns the spinner to the centre after 2200 ms.
                        sendEmptyMessageDelayed(MSG_RESET_LAYOUT_SEARCH_POS, LAYOUT_SEARCH_ANIMATION_DURATION);
                    }
                }
                break;
            case MSG_RESET_LAYOUT_SEARCH_POS:
                ShowLayoutSearching(0, 0);
                break;

            case 33: //focus end
                // On a successful focus nothing changes here. On failure the ring hides, tracking
                // restarts, continuous focus resumes and the shutter is re-enabled.
                boolean focusSuccess = msg.arg1 > 0;
                if (!focusSuccess) {
                    uiCamRing.setStage(UiCamRing.Stage.Hiding);
                    CornersReset();
                    if (cameraImp != null) cameraImp.doAutoFocus(true);

                    setCanPressShutter(true);
                }
                break;
            case 1003:
                setCanPressShutter(true);
                ShowLayoutSearching(true, 0, 0);
                break;

            case 1004:
                //simulate a preview frame receive event
                obtainMessage(501, null).sendToTarget();
                break;
            case 1005:
                if (ocrLocalServiceHelper != null) {
                    ocrLocalServiceHelper.toBind();
                }
                break;
            case 1006:
                if (ocrLocalServiceHelper != null) {
                    ocrLocalServiceHelper.toUnBind();
                }
                break;
            case 30:
            case 1001:
            case 1002:

                break;

            case 31:
                break;
            case 32: //focusing
                // Centres the focus ring on the tracked card; with no valid corners the centre is
                // (-1, -1).
                Point point = GetDetectedCenter();
                uiCamRing.setStage(UiCamRing.Stage.Focusing, point.x, point.y);

                if (previewCropImageAnimate != null)
                    previewCropImageAnimate.SetShiftFromCenter(point.x - screenSize.x / 2, point.y - screenSize.y / 2);
                break;

            case -2:
                Log.d(TAG, "Pass MSG_REQUEST_QUIT to mainEventListener");
                break;
            case -1:
                setToQuit();
                break;

            case 1036:
                countDownToTakePicture.abort();
                break;

            case 1064: //show or hide image-only warning
                Boolean txtIsShow = (Boolean) msg.obj;
                // Only an object equal by reference to Boolean.TRUE, as autoboxed true is, shows
                // the warning; null or false hides it.
                captureImageText.setVisibility(txtIsShow == Boolean.TRUE ? View.VISIBLE : View.GONE);
                break;

            default:
                Log.e(TAG, "Unsupported msg " + msg.what);
                break;
        }

        // The listener sees every message after local handling, including unknown codes and the
        // quit request.
        if (mainEventListener != null)
            mainEventListener.onMainEvent(msg);
    }

    private void ShowBusy(boolean show) {
        if (show)
            uiCamRing.setStage(UiCamRing.Stage.Processing);
        else
            uiCamRing.setStage(UiCamRing.Stage.Leaving);
    }

    /**
     * The first call builds a non-cancelable horizontal dialog and shows it before setting
     * progress; later calls reuse the same dialog.
     */
    private void showProgress(int progress) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setTitle(activity.getString(R.string.progressing));
            mProgressDialog.setMessage("");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setProgress(progress);
        } else {
            mProgressDialog.setProgress(progress);
            mProgressDialog.show();
        }
    }

    public void setMainEventListener(MainEventListener mainEventListener) {
        this.mainEventListener = mainEventListener;
    }

    public boolean isManualStillCapture() {
        return isManualStillCapture;
    }

    /**
     * Also releases the camera and stops crop animations, so it is called both on the final
     * detection result and on message -1.
     */
    private void setToQuit() {
        toQuit = true;

        if (previewCropImageAnimate != null) {
            previewCropImageAnimate.CancelAnimation();
        }

        if (cameraImp != null) {
            cameraImp.onDestroy();
        }
    }

    /**
     * true selects the original-image animation, false the corrected one delayed by 300 ms. The
     * new bitmap is set on a view before the previous one is recycled, so no view is left drawing
     * a recycled bitmap.
     */
    private void setCurrThumbBitmap(Bitmap bitmap, boolean originalOrCorrected) {
        if (previewCropImageAnimate != null) {
            if (originalOrCorrected)
                previewCropImageAnimate.PlayAnimate1(bitmap);
            else
                previewCropImageAnimate.PlayAnimate2(bitmap, 300);
        } else {
            pictureImageView.setImageBitmap(bitmap);
        }

        if (oldBitmapList.size() >= oldBitmapListSize) {
            Bitmap b = oldBitmapList.remove(0);
            // Callers must not reuse a bitmap passed here once a newer one arrives, because it is
            // recycled at that point.
            b.recycle();
        }
        oldBitmapList.add(bitmap);
    }

    /**
     * initOnly only reads the stored mode, defaulting to auto; otherwise the mode is toggled,
     * saved and tracked in analytics.
     */
    private void updateSwitchLayout(View switchDot, boolean initOnly) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) switchDot.getLayoutParams();

        // get capture method from SharedPreference
        CamPreference camPreference = new CamPreference(activity);
        if (initOnly) {
            switchManualCapture = camPreference.getBoolean(CamPreference.CAMP_EXTRA_MANUAL_CAPTURE, false);
        } else {
            // Save to shared preference
            switchManualCapture = !switchManualCapture;
            camPreference.putBoolean(CamPreference.CAMP_EXTRA_MANUAL_CAPTURE, switchManualCapture);
        }

        if (switchManualCapture) {
            // A rule id of 0 removes that rule, so in manual mode the dot sits at the bottom of
            // the switch bar and in auto mode at the top.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.switchBar);

            // ARGB cyan marks manual mode; the blue below marks auto mode.
            previewResultView.setColor(0xff00ffff);

            if (!initOnly) {
                Analytics.with(activity).track("SwitchManualCamera", new Properties().putCategory("Camera"));
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.switchBar);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);

            previewResultView.setColor(0xff0000ff);

            if (!initOnly) {
                Analytics.with(activity).track("SwitchAutoCamera", new Properties().putCategory("Camera"));
            }
        }
        switchDot.setLayoutParams(layoutParams);
    }

    private void ShowLayoutSearching(boolean visible) {
        // The spinner may show only in auto mode; in manual mode every request hides it.
        if (visible && !switchManualCapture)
            visible = true;
        else visible = false;

        if (rotateObjectAnimator == null) {
            Log.v(TAG, "Set searching animation");
            // Created on first use: 0 to 540 degrees over 2200 ms, and one repeat makes it play
            // twice.
            rotateObjectAnimator = ObjectAnimator.ofFloat(iconSearching, "rotation", new float[]{0, 3 * 180});
            rotateObjectAnimator.setDuration(LAYOUT_SEARCH_ANIMATION_DURATION);
            rotateObjectAnimator.setRepeatCount(1);
            rotateObjectAnimator.setInterpolator(new AccelerateInterpolator());
        }
        // The spin restarts only when the layout goes from hidden to visible, so repeated show
        // requests do not jerk it back to zero.
        if (visible && layoutSearching.getVisibility() != View.VISIBLE) {
            rotateObjectAnimator.cancel();
            rotateObjectAnimator.start();
        } else {
            if (!visible)
                rotateObjectAnimator.cancel();
        }

        layoutSearching.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    //in constrast, this function is used to move layout searching
    private void ShowLayoutSearching(int x, int y) {
        layoutSearching.setX(x + screenSize.x / 2);
        layoutSearching.setY(y + screenSize.y / 2);
    }

    private void ShowLayoutSearching(boolean visible, int x, int y) {
        layoutSearching.setX(x + screenSize.x / 2);
        layoutSearching.setY(y + screenSize.y / 2);

        ShowLayoutSearching(visible);
    }

    private void CornersReset() {
        currFloatBufferCorners.setInvalid();
    }

    /**
     * Sets the stillness counter back to its full count, so the next run again needs two close
     * frames.
     */
    private void ResetCountToAutoCapture() {
        countDownToAutoCapture = COUNT_TO_AUTO_CAPTURE;
    }

    /**
     * Progress ring that counts down before an auto capture; a capture is posted only if the
     * countdown ends without being aborted.
     */
    private class CountDownToTakePicture {
        final ProgressBar progressBar;
        private ObjectAnimator animationCountDown;
        private boolean isCountDownToTakePicture;

        public CountDownToTakePicture(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void start(Point pCenterView) {
            // Moves the ring from its centred position to the card centre.
            progressBar.setTranslationX(pCenterView.x - screenSize.x / 2);
            progressBar.setTranslationY(pCenterView.y - screenSize.y / 2);

            cameraImp.RequestStableBeforeTakePicture();

            // Fills 0 to 100 over 800 ms at constant speed.
            animationCountDown = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
            animationCountDown.setDuration(800);
            animationCountDown.setInterpolator(new LinearInterpolator());
            animationCountDown.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ResetCountToAutoCapture();

                    // Android also calls onAnimationEnd after a cancel, so this flag, cleared
                    // before cancel in abort, keeps an aborted countdown from posting a capture.
                    if (isCountDownToTakePicture) {
                        isCountDownToTakePicture = false;
                        Fadeout();
                        // Posts 1021 with arg1 0, which handleMessage treats as an automatic
                        // capture.
                        sendEmptyMessage(1021);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animationCountDown.start();

            progressBar.setAlpha(1.0f); //visible
            progressBar.setVisibility(View.VISIBLE);
            isCountDownToTakePicture = true;
        }

        public void abort() {
            // The flag is cleared before cancel so the end callback that cancel triggers sees no
            // pending capture.
            isCountDownToTakePicture = false;
            progressBar.setVisibility(View.INVISIBLE);

            if (animationCountDown != null) animationCountDown.cancel();

            ResetCountToAutoCapture();
        }

        public void reset() {
            abort();
        }

        public boolean isCountDownToTakePicture() {
            return isCountDownToTakePicture;
        }

        private void Fadeout() {
            Util.fadeOut(progressBar, 150);
        }
    }

    /**
     * Auto-capture tracker, fed once per preview frame. A card seen in the same place on three
     * consecutive solid frames starts the countdown. For example the counter resets to 2 on the
     * first frame, the second close frame makes it 1, and the third makes it 0 and starts the
     * countdown.
     */
    private void CornersCheckAndUpdate(float[] scaledCorners) {
        //don't track corners, when animation is playing
        if (countDownToTakePicture.isCountDownToTakePicture())
            return;
        // The card just taken is not taken again: tracking starts once it has left the view.
        if (cardTaken) {
            if (scaledCorners == null) cardTaken = false;
            return;
        }

        // No tracked corners: store these as the reference, if any, and restart the count.
        if (!currFloatBufferCorners.isValid()) {
            if (scaledCorners != null) currFloatBufferCorners.setValues(scaledCorners);
            ResetCountToAutoCapture();
        } else {
            boolean shouldDoDetailCheck;

            // Manual mode never counts frames as still, so auto capture cannot start there.
            shouldDoDetailCheck = !switchManualCapture && StillDetectCard.CornersAreClose(currFloatBufferCorners.getArray(), scaledCorners);
            if (shouldDoDetailCheck) {
                if (countDownToAutoCapture > 0)
                    countDownToAutoCapture--;
                if (countDownToAutoCapture == 0)
                {
                    if (activity != null) {
                        Analytics.with(activity).track("AutoScanCamera", new Properties().putCategory("Camera"));
                    }
                    countDownToTakePicture.start(GetDetectedCenter());
                }
            } else {
                // Movement resets the count and cancels a capture already queued but not yet
                // handled.
                ResetCountToAutoCapture();
                removeMessages(1021);
            }

            // The reference always moves to the newest corners, so stillness is judged frame to
            // frame and not against the first frame.
            if (scaledCorners != null) {
                currFloatBufferCorners.setValues(scaledCorners);
            } else {
                currFloatBufferCorners.setInvalid();
                removeMessages(1021);
            }
        }
    }

    private Point GetDetectedCenter() {
        Point pCenterView;
        float cX, cY;
        // Returns (-1, -1) when no solid corners are tracked.
        if (currFloatBufferCorners == null || !currFloatBufferCorners.isValid() || currFloatBufferCorners.getArray() == null) {
            pCenterView = new Point(-1, -1);
        } else {
            float[] points = currFloatBufferCorners.getArray();
            final int sizeCorner = points.length;
            cX = cY = 0;
            // Sums the x values at even indexes and the y values at odd ones. setValues accepts
            // only 8 floats, so dividing by 4 gives the mean of four corners. For example, corners
            // (0,0), (100,0), (100,50) and (0,50) give (50, 25).
            for (int i = 0; i < sizeCorner; i += 2) {
                cX += points[i];
                cY += points[i + 1];
            }
            //average of the four corners
            pCenterView = new Point((int) (cX / 4.0f), (int) (cY / 4.0f));
        }
        return pCenterView;
    }

    public boolean isCanPressShutter() {
        return canPressShutter;
    }

    private void setCanPressShutter(boolean canPressShutter) {
        this.canPressShutter = canPressShutter;
        // Shows one icon while captures are allowed and the other while one is in progress or
        // blocked.
        shutterImageView.setImageResource(canPressShutter ? R.drawable.icon_camera : R.drawable.icon_camera_main);
    }

    private void sentToOCRService(ZpCard card) {
        OcrService service = ocrLocalServiceHelper.getService();
        Log.d(TAG, "card " + card.getId() + " to OcrService " + (service != null) + ", OCR done " + card.getOcrDone());
        if (service != null) service.HandleTheCardFirst(card);
    }

    /**
     * Fixed-length corner store with a validity flag, so the buffer is allocated once and reused
     * on every frame.
     */
    private class FloatBufferCorner {
        final int numberFloat;
        public FloatBuffer corners;

        private boolean valid;

        public FloatBufferCorner(int length) {
            numberFloat = length;
            corners = FloatBuffer.allocate(numberFloat);
        }

        public boolean isValid() {
            return valid;
        }

        public void setInvalid() {
            valid = false;
        }

        /**
         * An array of the wrong length is rejected and leaves both the stored values and the
         * validity unchanged.
         */
        public boolean setValues(float[] values) {
            if (values.length != this.numberFloat)
                return false;
            corners.position(0);
            corners.put(values);
            valid = true;
            return true;
        }

        public float[] getArray() {
            // Returns the buffer's live backing array, not a copy, so later setValues calls change
            // arrays handed out before.
            return isValid() ? corners.array() : null;
        }
    }

    private class PreviewCropImageAnimate {
        AnimatorSet animatorSetPreviewCrop1, animatorSetPreviewCrop2;
        private RotateImageView previewCropCardImage;
        private RotateImageView pictureImageView;
        private Point shiftFromCenter;

        /**
         * Stores the card centre's offset from the screen centre and moves the floating card image
         * there; PlayAnimate2 starts its flight from this point.
         */
        public void SetShiftFromCenter(int x_offset, int y_offset) {
            shiftFromCenter.x = x_offset;
            shiftFromCenter.y = y_offset;

            previewCropCardImage.setX(x_offset);
            previewCropCardImage.setY(y_offset);
        }

        public void PlayAnimate1(Bitmap bitmap) {
            previewCropCardImage.setBitmap(bitmap);

            AnimatorSet animatorSet = new AnimatorSet();
            // Pops the original image from 60% up to 120% and settles it at full size over one
            // second.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(previewCropCardImage, "scaleX", 0.6f, 1.2f, 1.0f),
                    ObjectAnimator.ofFloat(previewCropCardImage, "scaleY", 0.6f, 1.2f, 1.0f)
            );
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.setDuration(1000);
            animatorSet.start();

            animatorSetPreviewCrop1 = animatorSet;
        }

        public void PlayAnimate2(final Bitmap bmp, int startDelay) {
            previewCropCardImage.setBitmap(bmp);
            previewCropCardImage.setScaleX(1.2f);
            previewCropCardImage.setScaleY(1.2f);

            AnimatorSet animatorSet2 = new AnimatorSet();
            // Shrinks the image to 20% while it flies toward translation (-500, 1000) in 500 ms,
            // after the given delay.
            animatorSet2.playTogether(
                    ObjectAnimator.ofFloat(previewCropCardImage, "scaleX", 1.2f, 0.2f),
                    ObjectAnimator.ofFloat(previewCropCardImage, "scaleY", 1.2f, 0.2f),
                    ObjectAnimator.ofFloat(previewCropCardImage, "translationX", shiftFromCenter.x, -500f),
                    ObjectAnimator.ofFloat(previewCropCardImage, "translationY", shiftFromCenter.y, 1000f)
            );
            animatorSet2.setInterpolator(new AccelerateInterpolator(3.0f));
            animatorSet2.setDuration(500);
            animatorSet2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //reset parameters
                    previewCropCardImage.setScaleX(1.0f);
                    previewCropCardImage.setScaleY(1.0f);
                    previewCropCardImage.setX(0);
                    previewCropCardImage.setY(0);

                    previewCropCardImage.setTranslationX(0);
                    previewCropCardImage.setTranslationY(0);

                    previewCropCardImage.setBitmap(null);

                    shiftFromCenter.x = shiftFromCenter.y = 0;
                    pictureImageView.setImageBitmap(bmp);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet2.setStartDelay(startDelay);
            animatorSet2.start();

            animatorSetPreviewCrop2 = animatorSet2;
        }

        /**
         * Stops both the pop-in and fly-out animations if they were ever started.
         */
        public void CancelAnimation() {
            if (animatorSetPreviewCrop1 != null)
                animatorSetPreviewCrop1.cancel();
            if (animatorSetPreviewCrop2 != null)
                animatorSetPreviewCrop2.cancel();
        }
    }
}
