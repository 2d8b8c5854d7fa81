/*
 * Turns an error broadcast into a typed callback, passing its code, message and device address
 * extras to onDeviceError.
 */
package com.zenrebex.anf01.lib.bluetooth4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DeviceErrorRecevier extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a code reports 100.
		int errorCode = intent.getIntExtra(DeviceService.EXTRA_ERROR_CODE, 100);
		// Absent string extras arrive as null.
		String errorMsg = intent.getStringExtra(DeviceService.EXTRA_ERROR_MESSAGE);
		String deviceAddress = intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
		
		onDeviceError(errorCode, errorMsg, deviceAddress);
	}

	public abstract void onDeviceError(int errorCode, String errorMsg, String deviceAddress);
}
