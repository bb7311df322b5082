/*
 * Turns raw device rotation angles into 0, 90, 180 or 270 display orientation changes, reported to
 * one listener. Instance keeps one shared object, created with the first context. Enable resets
 * the state so the first reading is reported at once. After that a new quarter is reported only
 * when the angle lies within about 22 degrees of that quarter's center, which stops flicker near
 * boundaries.
 */
package com.pelnetro.camlib.cam;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

public class OrientationHelper extends OrientationEventListener {
	final String TAG = OrientationHelper.class.getSimpleName();

	/** display orientation in steps of 90 degrees; 1=90 */
	private int displayOrientation;
	final int INIT_DISPLAY_ORIENTATION = -1;

	private DisplayOrientationListener displayOrientationListener;
	private static OrientationHelper instance;
	private int orientation;
	private boolean enable;

	/**
	 * Later calls ignore their context and return the first instance.
	 */
	public static OrientationHelper Instance(Context context) {
		if (null == instance) {
			instance = new OrientationHelper(context);
		}
		return instance;
	}

	private OrientationHelper(Context context) {
		super(context);
	}

	/**
	 * Returns false and stays off when the device cannot report orientation.
	 */
	public boolean Enable() {
		if (canDetectOrientation()) {
			displayOrientation = INIT_DISPLAY_ORIENTATION;
			enable();
			enable = true;
			return true;
		}
		return false;
	}

	public void Disable() {
		disable();
		enable = false;
		displayOrientation = INIT_DISPLAY_ORIENTATION;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN)
			return;

		this.orientation = orientation;
		// Rounds to the nearest quarter: 44 gives 0, 45 gives 1, 359 gives 404/90 = 4, then % 4
		// gives 0.
		int degreeToTest = (orientation + 45) / 90 % 4;

		if (displayOrientation == INIT_DISPLAY_ORIENTATION)
			setDisplayOrientation(degreeToTest);
		else if (displayOrientation != degreeToTest) {
			// From quarter 0, angle 60 gives quarter 1 but (60+22)/45 = 1 is odd, so nothing
			// changes; angle 68 gives 90/45 = 2, even, and quarter 1 is set.
			int degreeToTestX8 = (orientation + 22) / 45 % 8;
			if (degreeToTestX8 % 2 == 0) {
				setDisplayOrientation(degreeToTest);
			}
		}
	}

	private void setDisplayOrientation(int degree) {
		Log.v(TAG, "onOrientationChanged d=" + degree + " ,o=" + orientation);
		displayOrientation = degree;
		if (displayOrientationListener != null) {
			displayOrientationListener
					.onDisplayOrientationChange(degree * 90);
		}

	}

	public void setDisplayOrientationListener(
			DisplayOrientationListener displayOrientationListener) {
		this.displayOrientationListener = displayOrientationListener;
	}

	public interface DisplayOrientationListener {
		public void onDisplayOrientationChange(int degrees);
	}

}
