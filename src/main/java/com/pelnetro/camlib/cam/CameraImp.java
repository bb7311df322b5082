/*
 * Wraps a camera proxy to run focus-then-capture and to pass preview frames, captured pictures and
 * focus and capture events to a background Handler as numbered messages. startTakePicture can
 * first run autofocus through FocusManager. On success it calls takePicture 200 ms later on its
 * own handler, and the JPEG callback sends the picture with the current orientation and the extra
 * card data. ConfigPreviewCallback with enable true must run before doAutoFocus or onPreviewFrame
 * can do anything useful, because it stores the preview proxy, format and size they read.
 * onDestroy drops pending delayed captures and releases the sound pool.
 */
package com.pelnetro.camlib.cam;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import cameraz1.example.jackf.cameraz1.R;

import com.android.camera.ui.Rotatable;
import com.pelnetro.android.camera.CameraManager;
import com.pelnetro.camlib.ip.ImageData;
import com.pelnetro.zappointplus.model.data.ExtraCardData;

/**
 * Camera operations.
 * </br>
 * 1. manage auto-focus by FocusManager <br>
 * 2. set preview and to-capture high resolution picture callback, pass
 * frames and pictures to the background handler <br>
 * 3. notify camera failed to the background handler
 * 
 */
public class CameraImp implements Camera.PreviewCallback, Rotatable {
	final String TAG = CameraImp.class.getSimpleName();

	/** BackgroundHandler */
	Handler backgroundEventHandler;
	/**
	 * Created with room for one stream; only used to play the focus-fail sound.
	 */
	private SoundPool mSoundPool;
	private int soundFocusFail;
	private FocusManager focusManager;
	private CameraManager.CameraProxy previewCameraProxy;
	private int previewFormat, previewWidth, previewHeight;
	/**
	 * Set by onDestroy; the capture autofocus callback checks it so a focus result that arrives
	 * late is ignored.
	 */
	private boolean toDestroy;
	/**
	 * Starting buffer count; lowered for good if an allocation fails, so later
	 * ConfigPreviewCallback calls queue at most that many.
	 */
	private int NUM_CAMERA_PREVIEW_BUFFER = 6;
	/**
	 * True from takePicture until the JPEG callback, or cleared early when autofocus fails and the
	 * capture is abandoned.
	 */
	private boolean takingPicture;
	/** will start preview if take picture success */
	boolean autoStartPreview;
	
	private ExtraCardData extraCardData;

	public CameraImp(Context c, Handler backgroundEventHandler,
			ExtraCardData extraCardData) {
		super();
		this.backgroundEventHandler = backgroundEventHandler;
		this.extraCardData = extraCardData;
		this.mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
		this.soundFocusFail = mSoundPool.load(c, R.raw.sound_focus_fail, 1);
		this.focusManager = new FocusManager();
		// A Handler with no Looper argument is bound to the constructing thread's looper, so the
		// delayed capture runnable runs there.
		this.myHandler = new Handler();
	}

	public void NotifyCameraFailed(int pos) {
		// pos travels as arg1 of message 10.
		sendToBackgroundHandler(10, pos, 0, null);
	}

	public void RequestStableBeforeTakePicture() {
		sendToBackgroundHandler(36, 0, 0, null);
	}

	/**
	 * Captures at once when doAF is false or when FocusManager declines to start focusing (already
	 * focusing, no parameters, no auto mode); otherwise the capture happens in the autofocus
	 * callback.
	 */
	public void startTakePicture(final CameraManager.CameraProxy cameraProxy,
			boolean doAF, final boolean ignoreAFResult) {
		if (cameraProxy == null) {
			Log.e(TAG, "cameraProxy is nul");
			return;
		}

		if (doAF) {
			// Created anew for each capture, so the cameraProxy and ignoreAFResult it captures
			// come from this call.
			FocusManager.AutoFocusCallback autoFocusCallbackForCapture = new FocusManager.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, CameraManager.CameraProxy camera) {
					// runAutoFocusForCapture is set only after doAutoFocus returns true and is
					// cleared once the attempt ends, so a result with the flag clear is dropped.
					if (runAutoFocusForCapture == false || toDestroy)
						return;
					Log.d(TAG, "onAutoFocus success=" + success);
					sendToBackgroundHandler(33, success ? 1 : 0, 0, null);

					// A failed focus aborts the capture unless ignoreAFResult is set: the fail
					// sound plays, takingPicture is cleared and no picture is taken.
					if ((!success && !ignoreAFResult) || cameraProxy == null) {
						takingPicture = false;
						try {
							mSoundPool.play(soundFocusFail, 1, 1, 0, 0, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						runAutoFocusForCapture = false;
					} else {
						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								takePicture(cameraProxy);
								// Cancels the reset message that FocusManager.doAutoFocus
								// scheduled 6 s ahead, so CamConfigSize.setDesiredFocusMode is not
								// applied to the parameters around this capture.
								focusManager.removeAutoResetAF();
								runAutoFocusForCapture = false;
							}
						};
						myHandler.postDelayed(runnable, 200);
					}

				}
			};
			sendToBackgroundHandler(32, 0, 0, null);
			// force is false, so a camera already in continuous-picture mode keeps that mode for
			// the capture focus.
			if (focusManager.doAutoFocus(cameraProxy, autoFocusCallbackForCapture, false)) {
				runAutoFocusForCapture = true;
			} else {
				takePicture(cameraProxy);
			}
		} else {
			takePicture(cameraProxy);
		}
	}

	public boolean isTakingPicture() {
		return takingPicture;
	}

	public void setAutoStartPreview(boolean autoStartPreview) {
		this.autoStartPreview = autoStartPreview;
	}

	private boolean runAutoFocusForCapture;

	/**
	 * Works only after ConfigPreviewCallback has enabled preview and set previewCameraProxy;
	 * returns true and sends message 30 only if a focus really started, and message 31 later
	 * carries 1 or 0 for success.
	 */
	public boolean doAutoFocus(boolean isActive) {
		if (previewCameraProxy != null) {
			FocusManager.AutoFocusCallback afCallback = new FocusManager.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, CameraManager.CameraProxy camera) {
					sendToBackgroundHandler(31, success ? 1 : 0, 0, null);
				}
			};
			if (focusManager.doAutoFocus(previewCameraProxy, afCallback,
					isActive)) {
				sendToBackgroundHandler(30, 0, 0, null);
				return true;
			}
		}
		return false;
	}

	private long takePictureTime = 0L;

	private void takePicture(CameraManager.CameraProxy cameraProxy) {
		if (cameraProxy == null) {
			Log.e(TAG, "cameraProxy is null");
			return;
		}
		takingPicture = true;
		// Start time for the latency logs in the four picture callbacks.
		takePictureTime = System.currentTimeMillis();
		sendToBackgroundHandler(20, 0, 0, null);
		Log.v(TAG, "takePicture now");
		cameraProxy.takePicture(shutterCallback, rawPictureCallback,
				postViewPictureCallback, jpegPictureCallback);
	}

	/**
	 * Send message to BackgroundHandler
	 */
	private void sendToBackgroundHandler(int what, int arg1, int arg2,
			Object obj) {
		if (backgroundEventHandler == null)
			return;
		backgroundEventHandler.obtainMessage(what, arg1, arg2, obj)
				.sendToTarget();
	}

	/**
	 * Sent as arg1 with every preview frame and captured picture; 90 until setOrientation is
	 * called.
	 */
	private int orientation = 90;

	/** Handle orientation */
	@Override
	public void setOrientation(int degrees, boolean animation) {
		int o = PreviewCamera.getRecoverDisplayOrientation();
		if (o != 0)
			orientation = (degrees + o) % 360;
		else
			orientation = degrees;
	}

	// --------------------------- Preview Callback ------------------//

	/**
	 * Set preview callback
	 */
	public void ConfigPreviewCallback(CameraManager.CameraProxy cameraProxy, boolean enable,
			int width, int height) {
		if (enable) {
			PixelFormat p = new PixelFormat();
			PixelFormat.getPixelFormatInfo(cameraProxy.getParameters()
					.getPreviewFormat(), p);
			// Buffer size from the format's bits per pixel, for example 640 x 480 at 12 bits per
			// pixel gives 640*480*12/8 = 460800 bytes.
			int bufSize = width * height * p.bitsPerPixel / 8;
			int i = 0;
			for (; i < NUM_CAMERA_PREVIEW_BUFFER; ++i) {
				try {
					cameraProxy.addCallbackBuffer(new byte[bufSize]);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					// Keeps the number of buffers actually queued, for example 3 if the fourth
					// allocation fails.
					NUM_CAMERA_PREVIEW_BUFFER = i;
					break;
				}
			}

			// With the buffered callback, frames only arrive in buffers queued by
			// addCallbackBuffer; onPreviewFrame does not requeue them but sends the proxy along
			// with each frame.
			cameraProxy.setPreviewCallbackWithBuffer(this);
			updatePreviewFormat(cameraProxy, width, height);
			sendToBackgroundHandler(40, 0, 0, null);
		} else {
			sendToBackgroundHandler(41, 0, 0, null);
			cameraProxy.setPreviewCallbackWithBuffer(null);
			// A null proxy clears previewCameraProxy, sets the format to -1 and the size to 0, so
			// doAutoFocus returns false until preview is enabled again.
			updatePreviewFormat(null, width, height);
		}

	}

	private void updatePreviewFormat(CameraManager.CameraProxy cameraProxy,
			int w, int h) {
		previewCameraProxy = cameraProxy;
		if (cameraProxy == null) {
			previewFormat = -1;
			previewWidth = 0;
			previewHeight = 0;
		} else {
			Camera.Parameters parameters = cameraProxy.getParameters();
			// If the parameters are null, the proxy is still updated but the previous format and
			// size stay.
			if (parameters != null) {
				previewFormat = parameters.getPreviewFormat();
				previewWidth = w;
				previewHeight = h;
				Log.i(TAG, String.format("Preview Size %d:%d,  Format=%d",
						previewWidth, previewHeight, previewFormat));
			}
		}
	}

	public void onDestroy() {
		backgroundEventHandler.sendEmptyMessage(11);
		toDestroy = true;
		// Removes the pending 200 ms capture runnable; AF callbacks still in flight are stopped by
		// toDestroy.
		myHandler.removeCallbacksAndMessages(null);
		mSoundPool.release();
	}

	/** Call from camera when a frame coming */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (backgroundEventHandler == null) {
			return;
		}
		ImageData frame = new ImageData(previewFormat, data, previewWidth,
				previewHeight);
		PreviewData arg = new PreviewData(previewCameraProxy, frame);
		// Message 42 carries the orientation as arg1 and a PreviewData holding the proxy and the
		// wrapped frame.
		backgroundEventHandler.obtainMessage(42, orientation, 0, arg)
				.sendToTarget();
	}

	/**
	 * Created once and reused for every capture.
	 */
	ShutterCallback shutterCallback = new ShutterCallback();
	RawPictureCallback rawPictureCallback = new RawPictureCallback();
	PostViewPictureCallback postViewPictureCallback = new PostViewPictureCallback();
	JpegPictureCallback jpegPictureCallback = new JpegPictureCallback();

	private final class ShutterCallback implements
			android.hardware.Camera.ShutterCallback {
		public void onShutter() {
			long current = System.currentTimeMillis();
			Log.v(TAG, "takePicture to ShutterCallback = " + (current - takePictureTime));
		}
	}

	private final class RawPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] rawData, Camera camera) {
			StringBuilder sb = new StringBuilder();
			long current = System.currentTimeMillis();
			sb.append("takePicture to RawPicture = ")
					.append((current - takePictureTime)).append("ms. rawData ")
					.append(rawData == null ? "= null" : (" size = " + rawData.length));
			Log.v(TAG, sb.toString());
		}
	}

	private final class PostViewPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] postviewData, Camera camera) {

			long current = System.currentTimeMillis();
			Log.v(TAG, "takePicture to PostView = " + (current - takePictureTime) + "ms");

		}
	}

	private final class JpegPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte jpegData[], Camera camera) {
			Log.v(TAG, "takePicture to JpgCallback = " + (System.currentTimeMillis() - takePictureTime));
			// Picture size and format are read from the camera's current parameters, not fixed
			// when the capture started.
			Camera.Parameters params = camera.getParameters();
			Camera.Size size = params.getPictureSize();
			int format = params.getPictureFormat();
			ImageData imageData = new ImageData(format, jpegData, size.width, size.height);
			imageData.setExtraCardData(extraCardData);
			StringBuilder sb = new StringBuilder();
			sb.append("Picture(").append(format).append(")").append(" data size=")
					.append((jpegData != null) ? jpegData.length : 0);
			Log.v(TAG, sb.toString());
			sendToBackgroundHandler(21, orientation, 0, imageData);
			if (autoStartPreview) {
				// The camera's preview has stopped once a picture is taken, so with
				// autoStartPreview it is restarted and a focus-mode reset is queued with no delay.
				camera.startPreview();
				focusManager.resetAutoFocus(previewCameraProxy, 0L);
			}

			// Cleared last, so isTakingPicture stays true until the picture message is sent and
			// preview has restarted.
			takingPicture = false;
		}
	}

	private Handler myHandler;
}
