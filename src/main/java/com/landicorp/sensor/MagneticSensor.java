package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Keeps the latest reading of the device's magnetic sensor (magnetic field in μT, x, y and z).
 */
public class MagneticSensor extends SensorReading {

	public MagneticSensor(Context context) {
		// Registers with the default magnetic sensor; without one, no reading ever arrives.
		super(context, Sensor.TYPE_MAGNETIC_FIELD);
	}
}
