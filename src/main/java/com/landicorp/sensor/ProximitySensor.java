package com.landicorp.sensor;

import android.content.Context;
import android.hardware.Sensor;

/**
 * Keeps the latest reading of the device's proximity sensor (proximity distance in cm).
 */
public class ProximitySensor extends SensorReading {

	public ProximitySensor(Context context) {
		// Registers with the default proximity sensor; without one, no reading ever arrives.
		super(context, Sensor.TYPE_PROXIMITY);
	}
}
