/*
 * Turns a device-discovery broadcast into a typed callback, handing the device and signal strength
 * from the intent's extras to the subclass's onDeviceDiscovered.
 */
package com.zenrebex.anf01.lib.bluetooth4;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DeviceDiscoveredRecevier extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(DeviceService.EXTRA_DEVICE);
		// A broadcast without the RSSI extra reports 0.
		int rssi = intent.getIntExtra(DeviceService.EXTRA_RSSI, 0);
		onDeviceDiscovered(device, rssi);
	}
	
	public abstract void onDeviceDiscovered(BluetoothDevice device, int rssi);
}
