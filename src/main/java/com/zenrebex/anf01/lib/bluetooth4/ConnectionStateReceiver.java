package com.zenrebex.anf01.lib.bluetooth4;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 连接状态变化广播的接收者
 */
public abstract class ConnectionStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceAddress = intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
		// A missing state reads as disconnected, so a broadcast without the extra never looks like
		// a live connection.
		int state = intent.getIntExtra(DeviceService.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
		onConnectionState(deviceAddress, state);
	}

	public abstract void onConnectionState(String deviceAddress, int state);
}
