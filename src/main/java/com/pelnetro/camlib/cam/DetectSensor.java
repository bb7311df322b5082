/*
 * Decides whether the device is held still from linear-acceleration sensor readings and calls a
 * listener on each event that finds it unstable. onResume registers the sensors and restarts the
 * filter. onPause unregisters them, drops the listener and clears both flags, so the listener must
 * be set again after each pause. Each acceleration sample goes through a high-pass filter, and the
 * first 10 after resume only warm the filter up. The only constructor passes false for the gravity
 * sensor, so it is never registered and mTilt stays false.
 */
package com.pelnetro.camlib.cam;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.pelnetro.camlib.util.DebugLog;

public class DetectSensor implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mLinearAccel, mGravity;
	private static final String TAG = DetectSensor.class.getSimpleName();
	private final int RATE = 2;

	private boolean mMoving = false;
	private boolean mTilt = false;

	public void setOnUnStableListener(OnUnStableListener listener) {
		mOnUnStableListener = listener;
	}

	/**
	 * 濾除重力加速度雑訊
	 */
	private final boolean useHighPassFilter = true;
	/**
	 * Weight of the previous gravity estimate; each new sample adds 20%.
	 */
	private final float ALPHA = 0.8f;
	private float[] gravity;

	/**
	 * Samples discarded after each resume while the running average settles.
	 */
	private final int HIGH_PASS_MINIMUM = 10;
	private int highPassCount;

	private DebugLog debugLog;

	/**
	 * Set threshold of acceleration. <br>
	 * If acceleration over this value, considered is not stable
	 */
	public void setThresholdAccel(float threshold) {
		thresholdAccel = threshold;
	}

	/**
	 * Threshold in m/s² per axis after filtering.
	 */
	private float thresholdAccel = 0.4f;

	public DetectSensor(Context context) {
		Create(context, false);
	}

	private void Create(Context context, boolean enableGravity) {
		gravity = new float[3];
		highPassCount = 0;
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without the sensor, which is why onPause and
		// onResume check for null.
		mLinearAccel = mSensorManager
				.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		if (enableGravity)
			mGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		else
			mGravity = null;

		debugLog = new DebugLog(10);

	}

	public void onPause() {
		Log.v(TAG, "unregisterSensorEventListener^^");
		this.setOnUnStableListener(null);
		if (mLinearAccel != null)
			mSensorManager.unregisterListener(this, mLinearAccel);
		if (mGravity != null)
			mSensorManager.unregisterListener(this, mGravity);
		
		// After a pause isStable reports true until new events arrive.
		mMoving = mTilt = false;
	}

	public void onResume() {
		Log.v(TAG, "  registerSensorEventListener mGravity=" + mGravity);

		if (mLinearAccel != null)
			mSensorManager.registerListener(this, mLinearAccel,
					SensorManager.SENSOR_DELAY_UI);
		if (mGravity != null)
			mSensorManager.registerListener(this, mGravity,
					SensorManager.SENSOR_DELAY_UI);

		// Zeroing the estimate and the count makes the warm-up repeat after every resume.
		highPassCount = 0;
		for (int i = 0; i < gravity.length; i++)
			gravity[i] = 0;

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		boolean isChange = false;

		if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
			float accel[] = event.values.clone();
			float[] linearAccel = highPass(accel[0], accel[1], accel[2]);
			// The sample has already updated the gravity estimate in highPass; only the decision
			// and the listener call are skipped.
			if (highPassCount < HIGH_PASS_MINIMUM) {
				highPassCount++;
				return;
			} else {
				// Compared by magnitude, so a component of -0.5 exceeds 0.4.
				isChange = (Math.abs(linearAccel[0]) > thresholdAccel
						|| Math.abs(linearAccel[1]) > thresholdAccel || Math.abs(linearAccel[2]) > thresholdAccel);
			}
			mMoving = isChange;

			
		} else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
			mG[0] = event.values[0];
			mG[1] = event.values[1];
			mG[2] = event.values[2];
			
			// Flat only when x and y are each below 1.2 and z is positive; anything else counts as
			// tilted.
			if ((Math.abs(event.values[0]) < 1.2F)
					&& (Math.abs(event.values[1]) < 1.2F)
					&& event.values[2] > 0) {
				mTilt = false;
			} else {
				mTilt = true;
				
			}
			
		}

		// Fires on every event while unstable, not only on the change from stable to unstable.
		if ((mOnUnStableListener != null) && !isStable()) {
			mOnUnStableListener.notifyUnStable();
		}
	}

	public boolean isStable() {
		return (!mMoving && !mTilt);
	}

	/**
	 * Low-pass estimate subtracted from the input; from zero, x = 1.0 gives gravity 0.2 and output
	 * 0.8, then 0.36 and 0.64, so a constant input decays toward 0.
	 */
	private float[] highPass(float x, float y, float z) {
		float[] filteredValues = new float[3];

		gravity[0] = ALPHA * gravity[0] + (1 - ALPHA) * x;
		gravity[1] = ALPHA * gravity[1] + (1 - ALPHA) * y;
		gravity[2] = ALPHA * gravity[2] + (1 - ALPHA) * z;

		filteredValues[0] = x - gravity[0];
		filteredValues[1] = y - gravity[1];
		filteredValues[2] = z - gravity[2];

		return filteredValues;
	}

	public interface OnUnStableListener {
		public void notifyUnStable();
	}

	private OnUnStableListener mOnUnStableListener;
	private float[] mG = new float[3];

}
