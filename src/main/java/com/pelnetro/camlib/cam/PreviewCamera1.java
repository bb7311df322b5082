package com.pelnetro.camlib.cam;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.grafika.CameraUtils;
import com.pelnetro.android.camera.CameraHardwareException;
import com.pelnetro.android.camera.CameraHolder;
import com.pelnetro.android.camera.CameraManager;

/**
 * Camera preview on a SurfaceView using the android.hardware.Camera API.
 */

public class PreviewCamera1 extends PreviewCamera {
    final String TAG = PreviewCamera1.class.getSimpleName();

    private CameraManager.CameraProxy cameraProxy;
    private SurfaceView surfaceView;
    private int displayCameraOrientation = 90;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates this object,
     * so all camera work runs on that one thread in message order.
     */
    private PreviewHandler previewHandler = new PreviewHandler();


    @Override
    public void onCreate(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;

        // Configure the SurfaceView.  This will start generating SurfaceView.Callback events.
        SurfaceHolder sh = this.surfaceView.getHolder();
        sh.addCallback(this);
        sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Activity onResume()
     */
    @Override public void onResume() {
        // Tell the Camera Bottom Half to open (or re-open) the camera.
        previewHandler.sendMessage(previewHandler.obtainMessage(previewHandler.MSG_CAMERA_OPEN, Camera.CameraInfo.CAMERA_FACING_BACK, 0));

        // The open message is queued first, so the camera exists before this preview start is
        // handled. A surface that outlived the pause gets no new surfaceCreated call, so the
        // preview is restarted from here.
        if (PreviewCamera.sSurfaceHolder != null) {
            previewHandler.sendMessage(previewHandler.obtainMessage(previewHandler.MSG_PREVIEW_START, sSurfaceHolder));
        }
    }

    /**
     * Activity onPause()
     */
    @Override public void onPause() {
        // Give the Camera Bottom Half a chance to shut down the camera.
        previewHandler.sendEmptyMessage(previewHandler.MSG_CAMERA_RELEASE);
    }

    /**
     * Asks the camera to capture next preview frame and generate a captured image
     */
    @Override
    public void cameraTakePicture(boolean useAutoFocus, boolean useFlash) {
        // A capture request is dropped when there is no cameraImp or when a capture is already in
        // progress.
        if (cameraImp != null) {
            if (!cameraImp.isTakingPicture()) {
                cameraImp.startTakePicture(cameraProxy, useAutoFocus, useFlash);
            }
        }
    }

    /**
     * Remembers the surface and starts the preview on it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        sSurfaceHolder = sh;
        // This may be handled while no camera is open, in which case startPreview does nothing.
        previewHandler.sendMessage(previewHandler.obtainMessage(previewHandler.MSG_PREVIEW_START, sh));
    }

    /**
     * Remembers the new surface size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWindowSurfaceWidth = width;
        mWindowSurfaceHeight = height;
    }

    /**
     * Destroy the surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed destroyed " + holder);
        // Clearing this keeps onResume from starting a preview on a surface that no longer exists.
        sSurfaceHolder = null;
    }


    /**
     * Handles camera operation requests from other threads.  Necessary because the Camera
     * must only be accessed from one thread.
     */
    private class PreviewHandler extends Handler {
        public final int MSG_CAMERA_OPEN = 1;
        public final int MSG_CAMERA_RELEASE = 2;
        public final int MSG_PREVIEW_START = 3;
        boolean previewOn;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMERA_OPEN:
                    openCamera(msg.arg1);
                    break;
                case MSG_CAMERA_RELEASE:
                    releaseCamera();
                    break;
                case MSG_PREVIEW_START:
                    if (!previewOn) {
                        startPreview((SurfaceHolder)msg.obj);
                        previewOn = false;
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        /**
         * Opens the camera with the given facing and configures it.
         */
        private boolean openCamera(int facing /*front or back*/) {
            // Each open must be matched by a release, so a second onResume without an onPause
            // throws here.
            if (cameraProxy != null) {
                throw new RuntimeException("camera already initialized");
            }

            //Open the Camera Hardware
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                // Only the first camera with the requested facing is tried. If opening it fails,
                // cameraProxy stays null and the failure is reported below.
                if (cameraInfo.facing == facing) {      //get back facing, or front facing depends on param
                    try {
                        cameraProxy = CameraHolder.instance().open(i);
                    } catch (CameraHardwareException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

            // verify the camera is open
            if (cameraProxy == null) {
                // No parameters are set in this case. Later preview starts are skipped because
                // cameraProxy is null.
                cameraImp.NotifyCameraFailed(facing);
                return false;
            }

            // set camera configuration
            Camera.Parameters params = cameraProxy.getParameters();

            // set picture size and preview size
            CamConfigSize.setBestPicturePreviewSizeValue(params);

            // ask for a fixed 30 fps preview rate
            CameraUtils.chooseFixedPreviewFps(params, 30000);

            // set the desired focus mode
            CamConfigSize.setDesiredFocusMode(params);

            // All three adjustments are applied to the camera in one call, after every change has
            // been made.
            cameraProxy.setParameters(params);

            // Landscape Mode, for camera is natural landscape, but screen is portrait, need to set to 90
            // This does not affect the order of byte array passed in onPreviewFrame()
            cameraProxy.setDisplayOrientation(displayCameraOrientation);

            String previewFacts;
            int[] fpsRange = new int[2];
            // The size is read from the local params object, not read back from the camera.
            Camera.Size mCameraPreviewSize = params.getPreviewSize();
            params.getPreviewFpsRange(fpsRange);
            previewFacts = mCameraPreviewSize.width + "x" + mCameraPreviewSize.height;
            if (fpsRange[0] == fpsRange[1]) {
                // The fps range is in thousandths of a frame per second, so 30000 is logged as
                // "30.0fps".
                previewFacts += " @" + (fpsRange[0] / 1000.0) + "fps";
            } else {
                previewFacts += " @[" + (fpsRange[0] / 1000.0) +
                        " - " + (fpsRange[1] / 1000.0) + "] fps";
            }
            Log.i(TAG, "Camera config: " + previewFacts);

            // Remember the camera preview size
            mCameraPreviewWidth = mCameraPreviewSize.width;
            // startPreview sets up the frame callback with these dimensions.
            mCameraPreviewHeight = mCameraPreviewSize.height;

            return true;
        }

        private void releaseCamera() {
            if (cameraProxy != null) {
                // The frame callback is turned off before the preview stops and the camera is
                // released. Nulling cameraProxy afterwards makes a second release do nothing.
                cameraImp.ConfigPreviewCallback(cameraProxy, false, 0, 0);
                cameraProxy.stopPreview();
                CameraHolder.instance().release();
                cameraProxy = null;
                Log.d(TAG, "releaseCamera -- done");
            }
        }

        void startPreview(SurfaceHolder sh) {
            // Nothing happens unless both the camera and the surface are present.
            if (cameraProxy != null && sh != null) {
                cameraProxy.setPreviewDisplayAsync(sh);
                // Set up the preview frame callback with the current preview size
                cameraImp.ConfigPreviewCallback(cameraProxy, true, mCameraPreviewWidth, mCameraPreviewHeight);

                // The display surface and the frame callback are set up before the preview is
                // started.
                cameraProxy.startPreviewAsync();
            }
        }
    }

}
