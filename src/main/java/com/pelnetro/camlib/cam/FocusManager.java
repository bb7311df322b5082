/*
 * Runs one autofocus at a time on a camera proxy, switching the focus mode to auto when needed and
 * restoring the desired mode later. doAutoFocus returns false while a focus is still running,
 * starts the focus, and schedules a reset message 6 s ahead unless the camera stays in
 * continuous-picture mode. MyHandler handles that message by applying
 * CamConfigSize.setDesiredFocusMode. removeAutoResetAF cancels a pending reset before a capture.
 */
package com.pelnetro.camlib.cam;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnetro.android.camera.CameraManager;

class FocusManager {
	final String TAG = FocusManager.class.getSimpleName();

	interface AutoFocusCallback {
		public void onAutoFocus(boolean focused, CameraManager.CameraProxy camera);
	}

	enum State {
		IDLE, FOCUSING, FOCUSING_FOR_STILL_CAPTURE, FOCUS_SUCCESS, FOCUS_FAIL
	}

	/**
	 * Starts null, which doAutoFocus treats like idle.
	 */
	private State mState;

	/**
	 * The proxy rides in msg.obj; with delay 0 the reset runs at the handler's next turn.
	 */
	void resetAutoFocus(CameraManager.CameraProxy cameraProxy, long delay) {
		myHandler.sendMessageDelayed(Message.obtain(null, MY_MSG_RESET_AUTO_FOCUS, 0, 0, cameraProxy), delay);
	}

	boolean doAutoFocus(final CameraManager.CameraProxy cameraProxy, final AutoFocusCallback callback,
			boolean force) {
		if (null == cameraProxy)
			return false;
		if (mState == State.FOCUSING || mState == State.FOCUSING_FOR_STILL_CAPTURE) {
			Log.v(TAG, "Focusing. skip AF.");
			return false;
		}

		mState = State.FOCUSING;
		// Drops any earlier reset so it cannot change the mode during this focus.
		myHandler.removeMessages(MY_MSG_RESET_AUTO_FOCUS);

		Camera.Parameters params = cameraProxy.getParameters();
		boolean isFocusContinuousPicture = isContinuousPicture(params);
		focusModeContinuousPic = isFocusContinuousPicture;
		// Forcing on a continuous-picture camera also switches to auto and clears
		// focusModeContinuousPic, so a reset is scheduled and cancelAutoFocus is not called.
		if (!isFocusContinuousPicture || force) {
			if (params == null) {
				Log.e(TAG, "Fail to get Camera.Parameters");
				mState = State.FOCUS_FAIL;
				return false;
			}

			String mode = Camera.Parameters.FOCUS_MODE_AUTO;
			String newFocusMode = CamConfigSize.findSettableValue(params.getSupportedFocusModes(), mode);
			if (newFocusMode == null) {
				// No auto mode is supported, so the state is marked successful but false is
				// returned and CameraImp captures without waiting.
				mState = State.FOCUS_SUCCESS;
				return false;
			}

			params.setFocusMode(newFocusMode);
			cameraProxy.setParameters(params);
			focusModeContinuousPic = false;
		}

		cameraProxy.autoFocus(
				new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						Log.v(TAG, "_ onAutoFocus " + success);
						// State is updated before the caller's callback, so that callback may
						// start another focus.
						mState = success ? State.FOCUS_SUCCESS : State.FOCUS_FAIL;
						if (null == callback)
							return;
						callback.onAutoFocus(success, cameraProxy);
						if (focusModeContinuousPic) {
							// In continuous mode, cancelAutoFocus lets the camera resume
							// continuous focusing after the result.
							camera.cancelAutoFocus();
						}
					}
				});

		if (!focusModeContinuousPic)
			resetAutoFocus(cameraProxy, DELAY_TIME_RESET_AF);

		return true;
	}

	private boolean focusModeContinuousPic;

	private boolean isContinuousPicture(Camera.Parameters params) {
		if (params == null)
			return false;
		return params.getFocusMode()
				.compareTo(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == 0;
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MY_MSG_RESET_AUTO_FOCUS:
				if (focusModeContinuousPic)
					return;
				Log.v(TAG, "Reset Focus");
				removeMessages(MY_MSG_RESET_AUTO_FOCUS);
				// Skipped while another focus runs; that focus cleared this message and schedules
				// its own reset unless the camera is in continuous-picture mode.
				if (mState != State.FOCUSING) {
					CameraManager.CameraProxy proxy = (CameraManager.CameraProxy) msg.obj;
					Camera.Parameters params = proxy.getParameters();
					if (params != null) {
						final boolean didSet = CamConfigSize.setDesiredFocusMode(params);
						if (didSet) {
							// Written back only when setDesiredFocusMode reports it changed the
							// parameters.
							proxy.setParameters(params);
						}

					} else
						Log.w(TAG, "parameters is null");
				}
				break;
			}
		}

	}

	final int MY_MSG_RESET_AUTO_FOCUS = 5;
	final long DELAY_TIME_RESET_AF = 6000L;
	private MyHandler myHandler;

	FocusManager() {
		myHandler = new MyHandler();
	}

	public void removeAutoResetAF() {
		myHandler.removeMessages(MY_MSG_RESET_AUTO_FOCUS);
	}

}
