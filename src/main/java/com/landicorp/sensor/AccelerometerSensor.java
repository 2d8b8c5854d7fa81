package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Keeps the latest reading of the device's accelerometer sensor (acceleration in m/s², x, y and z).
 */
public class AccelerometerSensor extends SensorReading {

	public AccelerometerSensor(Context context) {
		// Registers with the default accelerometer; without one, no reading ever arrives.
		super(context, Sensor.TYPE_ACCELEROMETER);
	}
}
