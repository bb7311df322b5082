/*
 * Abstract base for preview surface classes, holding the CameraImp and static preview and window
 * sizes, enlarge ratio and orientation offset shared by every instance. Subclasses provide the
 * surface lifecycle and capture. PreviewFramePosToViewPos maps points from preview frame pixels
 * into window coordinates. CameraImp.setOrientation reads the same orientation offset.
 */
package com.pelnetro.camlib.cam;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class PreviewCamera implements SurfaceHolder.Callback {
	final String TAG = PreviewCamera.class.getSimpleName();

	protected static int mCameraPreviewWidth;
	protected static int mCameraPreviewHeight;
	protected static int mWindowSurfaceWidth;
	protected static int mWindowSurfaceHeight;
	/** Enlarge ratio applied when mapping preview positions to the view */
	protected static float enlargeRatio = 1.0f;

	public void setCameraImp(CameraImp cameraImp) {
		this.cameraImp = cameraImp;
	}

	protected CameraImp cameraImp;

	public abstract void onCreate(SurfaceView surfaceView);

	/**
	 * abs position to relative position. <br>
	 * The output is rotated to the window surface coordinates
	 */
	public void PreviewFramePosToViewPos(float[] inout, int displayOrientation) {
		if (inout == null) {
			Log.w(TAG, "PreviewFramePosToViewPos wrong input");
			return;
		}

		int w = mCameraPreviewHeight;
		int h = mCameraPreviewWidth;

		if (PreviewCamera.getRecoverDisplayOrientation() != 0)
			displayOrientation = (displayOrientation + PreviewCamera
					.getRecoverDisplayOrientation()) % 360;

		// After the offset is added, only 0 and 270 change the points; other angles are logged and
		// treated like 0.
		switch (displayOrientation) {
		case 0:
			break;
		case 270:
			// Each point (x,y) becomes (w - y, x).
			for (int i = 0; i < inout.length; i += 2) {
				float x = inout[i + 0];
				inout[i + 0] = w - inout[i + 1];
				inout[i + 1] = x;
			}

			float x = inout[inout.length - 2];
			float y = inout[inout.length - 1];
			// Moves the last pair to the front and shifts the others back one pair.
			for (int i = inout.length - 2; i >= 2; i -= 2) {
				inout[i + 0] = inout[i - 2];
				inout[i + 1] = inout[i - 1];
			}
			inout[0] = x;
			inout[1] = y;
			break;
		default:
			Log.w(TAG, "Not supported displayOrientation="
					+ displayOrientation);
			break;
		}

		// abs position -----> relative position
		for (int i = 0; i < inout.length; i += 2) {
			inout[i + 0] -= (w / 2);
			inout[i + 1] -= (h / 2);
		}
		// preview pos --> screen pos
		for (int i = 0; i < inout.length; i++) {
			// Both axes use the width ratio, so the aspect ratio is kept.
			inout[i] *= enlargeRatio * mWindowSurfaceWidth / w;
		}
		// relative position ---> (0, 0) is at left-top corner of window
		for (int i = 0; i < inout.length; i += 2) {
			inout[i + 0] += mWindowSurfaceWidth / 2;
			inout[i + 1] += mWindowSurfaceHeight / 2;
		}

	}

	public static int getRecoverDisplayOrientation() {
		return recoverDisplayOrientation;
	}

	public abstract void onResume();

	public abstract void onPause();

	public abstract void cameraTakePicture(final boolean alreadyStable, boolean ignoreAFResult);

	/**
	 * Sets a static field, so the offset applies to every instance and to CameraImp.
	 */
	protected void setRecoverDisplayOrientation(int d) {
		recoverDisplayOrientation = d;
	}

	/**
	 * Orientation offset added to display orientations before mapping
	 */
	protected static int recoverDisplayOrientation;

	protected static SurfaceHolder sSurfaceHolder;

}
