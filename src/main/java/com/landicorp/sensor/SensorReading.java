package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;

/**
 * Keeps the latest reading of one of the device's sensors, chosen by its type.
 */
abstract class SensorReading implements SensorEventListener {
	private float[] values;

	SensorReading(Context context, int type) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(type);
		if (sensor != null) {
			// When the device lacks this sensor type nothing is registered, and getReading stays
			// "none".
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/** The last values reported, or "none" before the first event. */
	public synchronized String getReading() {
		return values == null ? "none" : Arrays.toString(values);
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		// Copied so later changes to the event's array cannot alter the stored reading. It is
		// synchronized with getReading, so a read never sees a half-written array.
		values = event.values.clone();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
