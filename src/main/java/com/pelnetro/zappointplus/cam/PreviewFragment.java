/*
 * Shows the camera preview and forwards its lifecycle to two handlers. onCreateView sizes the
 * surface and result overlay to full width and a 16:9 height, then creates a main-thread event
 * handler bound to the view and a background HandlerThread handler for camera work. It also builds
 * a CameraImp and an API-dependent PreviewCamera, and passes both to the main handler as messages.
 * Lifecycle callbacks become numbered messages to the main handler. Orientation changes reach
 * CameraImp and the main handler, and card-created EventBus events reach the background handler.
 * requestQuit tells the activity whether to consume a back press.
 */
package com.pelnetro.zappointplus.cam;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.camera.ui.RotateLayout;
import com.android.grafika.ext.TextureFromCamera;
import com.pelnetro.camlib.cam.CameraImp;
import com.pelnetro.camlib.cam.OrientationHelper;
import com.pelnetro.camlib.cam.PreviewCamera;
import com.pelnetro.camlib.cam.PreviewCamera1;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.ExtraCardData;
import com.pelnetro.zappointplus.model.event.Event;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.quarevia.quarevia.R;

import de.greenrobot.event.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PreviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PreviewFragment extends Fragment implements OrientationHelper.DisplayOrientationListener, CamMainEventHandler.MainEventListener {
    final String TAG = PreviewFragment.class.getSimpleName();

    private View viewContainer;
    private SurfaceView surfaceView;
    private PreviewCamera previewCamera;
    private CameraImp  cameraImp;
    private CaptureOCRConfig captureOCRConfig;
    private boolean directShowTip;
    private CamMainEventHandler mainEventHandler;
    private CamBackgroundEventHandler camBackgroundEventHandler;
    /**
     * Static, so each onCreateView overwrites the values for every instance.
     */
    public static int windowHeight;
    public static int windowWidth;
    ExtraCardData extraCardData;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PreviewFragment.
     */
    public static PreviewFragment newInstance(CaptureOCRConfig pCaptureOCRConfig,ExtraCardData extraCardData) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();

        // Keys must match those read in onCreate. The direct_show_tip key is not put here, so
        // directShowTip stays false for instances made by this factory.
        args.putParcelable("capture_ocr_config", pCaptureOCRConfig);
        args.putParcelable("EXTRA_CARD_DATA", extraCardData);
        fragment.setArguments(args);
        return fragment;
    }

    public PreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            captureOCRConfig = getArguments().getParcelable("capture_ocr_config");
            directShowTip = getArguments().getBoolean("direct_show_tip", false);
            extraCardData =  getArguments().getParcelable("EXTRA_CARD_DATA");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so camBackgroundEventHandler already exists; the same message
        // 43 is sent again on each card-created event.
        camBackgroundEventHandler.sendEmptyMessage(43);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        windowHeight = metrics.heightPixels;
        windowWidth = metrics.widthPixels;
        Log.d(TAG, String.format("Display %d:%d", windowWidth, windowHeight));
        // Inflate the layout for this fragment
        viewContainer = inflater.inflate(R.layout.fragment_preview, container, false);

        surfaceView = (SurfaceView) viewContainer.findViewById(R.id.surfaceView);
        surfaceView.setKeepScreenOn(true);

        ViewGroup.LayoutParams surfaceViewLP = surfaceView.getLayoutParams();
        surfaceViewLP.width = windowWidth;
        // Integer arithmetic: width 1080 gives 1920, and width 1000 gives 16000/9 = 1777.
        surfaceViewLP.height = (windowWidth * 16 / 9);


        PreviewResultView resultView = (PreviewResultView) viewContainer.findViewById(R.id.resultView);
        ViewGroup.LayoutParams resultViewLP = resultView.getLayoutParams();
        resultViewLP.width = windowWidth;
        resultViewLP.height = (windowWidth * 16 / 9);


        mainEventHandler = new CamMainEventHandler(getActivity(), viewContainer);
        mainEventHandler.setMainEventListener(this);

        // A new HandlerThread starts on every onCreateView, so camera background work runs off the
        // UI thread.
        HandlerThread cameraThread = new HandlerThread("CamBackgroundEventHandler");
        cameraThread.start();
        camBackgroundEventHandler = new CamBackgroundEventHandler(cameraThread.getLooper(), mainEventHandler, getActivity(), captureOCRConfig);

        cameraImp = new CameraImp(getActivity(), camBackgroundEventHandler,extraCardData);

        // Use the TextureView if we are 4.2 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            previewCamera = new TextureFromCamera();
        } else {
            previewCamera = new PreviewCamera1();
        }

        // captureOCRConfig must be non-null here; the arguments must carry a config, or this line
        // throws. In batch mode the preview restarts automatically.
        cameraImp.setAutoStartPreview(captureOCRConfig.isBatchCaptureMode());

        previewCamera.setCameraImp(cameraImp);
        previewCamera.onCreate(surfaceView);
        final RotateLayout auto_rotate = (RotateLayout) viewContainer.findViewById(R.id.layout_switchAuto);
        auto_rotate.setVisibility(captureOCRConfig.isBatchCaptureMode() ? View.VISIBLE : View.INVISIBLE);

        // Sent in order: message 1001 first, then the preview camera as 1011, then the CameraImp
        // as 1012, all on the main handler's queue.
        mainEventHandler.sendEmptyMessage(1001);
        mainEventHandler.obtainMessage(1011, previewCamera).sendToTarget();
        mainEventHandler.obtainMessage(1012, cameraImp).sendToTarget();
        Analytics.with(getActivity()).screen("CameraPreview", "CameraPreview");
        return viewContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainEventHandler.sendEmptyMessage(1002);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OrientationHelper.Instance(getActivity()).Enable()) {
            OrientationHelper.Instance(getActivity()).setDisplayOrientationListener(this);
        } else {
            Log.w(TAG, "OrientationEventListener can not work");
        }
        if (previewCamera != null) previewCamera.onResume();


        mainEventHandler.sendEmptyMessage(1003);
        // Calling with 0 sets up the initial layout before any sensor callback arrives.
        onDisplayOrientationChange(0);//fire init layout
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        OrientationHelper.Instance(getActivity()).setDisplayOrientationListener(null);
        OrientationHelper.Instance(getActivity()).Disable();
        if (previewCamera != null) previewCamera.onPause();

        mainEventHandler.sendEmptyMessage(1004);
    }

    @Override
    public void onStart() {
        super.onStart();

        mainEventHandler.sendEmptyMessage(1005);
    }

    @Override
    public void onStop() {
        super.onStop();

        mainEventHandler.sendEmptyMessage(1006);
    }

    @Override
    public void onDisplayOrientationChange(int degrees) {
        // Example: 0 and 270 reach CameraImp and the main handler, while 90 and 180 are dropped.
        if (degrees == 90 || degrees == 180) {
            //ignore 90 and 180 degrees
            return;
        }
        if (cameraImp != null)
            cameraImp.setOrientation(degrees, false);

        if (mainEventHandler != null) {
            mainEventHandler.onDisplayOrientationChange(degrees);
        }
    }

    public void onEventMainThread(final Event<ZpCard> event) {
        String str = event.eventName;
        boolean match = false;
        // The hash case is followed by an equals check, so only the exact name
        // EVENT_CREATE_CARD_SUCCESS triggers message 43; a null eventName would throw.
        switch (str.hashCode()) {
            case -976966958:
                if (str.equals("EVENT_CREATE_CARD_SUCCESS")) {
                    match = true;
                }
                break;
        }
        if(match) {
            camBackgroundEventHandler.sendEmptyMessage(43);
        }
    }

    @Override
    public void onMainEvent(Message msg) {
        switch (msg.what) {
            case 10:
                // The activity may already be detached when the message arrives, so analytics is
                // sent only while attached.
                if (getActivity() != null) {
                    Analytics.with(getActivity()).track("OpenCameraFailed", new Properties()
                            .putCategory("Camera"));
                }
                break;
            case -2:
                // The main handler can request a quit; the intercept result is ignored here.
                this.requestQuit();
                break;
        }
    }

    /**
     * @return true if onBackPressed is intercepted
     */
    public boolean requestQuit() {
        Log.i(TAG, "requestExit");
        // Message -1 is always sent first. In batch mode the activity finishes with RESULT_OK and
        // true is returned so it does not also run default back.
        mainEventHandler.sendEmptyMessage(-1);
        if (captureOCRConfig.isBatchCaptureMode()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return true;
        }
        // While the shutter cannot be pressed, back is consumed; otherwise false lets
        // CaptureOCRActivity run default back.
        if (!mainEventHandler.isCanPressShutter()) {
            Log.d(TAG, "Ignore Back key");
            return true;
        }
        return false;
    }
}
