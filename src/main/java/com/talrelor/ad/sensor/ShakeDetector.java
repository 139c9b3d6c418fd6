/*
 * Registers for accelerometer readings between start and stop and turns each reading into a
 * multiple of earth gravity. It calls the listener when that crosses the threshold outside the
 * quiet period. reset reopens the quiet period at once.
 */
package com.talrelor.ad.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Reports a shake when the accelerometer reads more than twice the earth's gravity. After a shake
 * it stays quiet for one second, so one shaking movement is reported once.
 */
public final class ShakeDetector implements SensorEventListener {

	private static final float SHAKE_G = 2.0f;
	private static final long QUIET_MS = 1000;

	private final SensorManager sensorManager;
	private ShakeListener listener;
	// 0 means no shake since the last reset.
	private long lastShake;

	public ShakeDetector(final Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setListener(final ShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// SENSOR_DELAY_GAME delivers frequent readings, so a short jolt is less likely to fall
		// between samples.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void reset() {
		// After this, the next reading over 2 g is reported even if a shake happened moments ago.
		lastShake = 0;
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The vector length is divided by 9.80665, so a phone at rest reads about 1 g. Example:
		// x=15, y=10, z=9.8 gives about 20.52 / 9.81 ≈ 2.09 g, which counts as a shake.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g < SHAKE_G)
			return;
		long now = SystemClock.elapsedRealtime();
		// A shake 400 ms after the last reported one is ignored, while one at 1000 ms or later is
		// reported.
		if (lastShake != 0 && now - lastShake < QUIET_MS)
			return;
		lastShake = now;
		if (listener != null)
			listener.onShake();
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

}
