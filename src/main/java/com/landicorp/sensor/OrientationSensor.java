package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Keeps the latest reading of the device's orientation sensor (azimuth, pitch and roll in degrees).
 */
public class OrientationSensor extends SensorReading {

	public OrientationSensor(Context context) {
		// Registers with the default orientation sensor; without one, no reading ever arrives.
		super(context, Sensor.TYPE_ORIENTATION);
	}
}
