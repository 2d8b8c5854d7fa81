package com.zenrebex.anf01.lib.bluetooth4;

import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 服务发现完成广播的接收者，服务列表取自 {@link DeviceService}
 */
public abstract class ServicesDiscoveredReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceAddress = intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
		// The list is read when the broadcast is handled. A disconnect in between therefore yields
		// an empty list.
		onServicesDiscovered(deviceAddress, DeviceService.getServices(deviceAddress));
	}

	public abstract void onServicesDiscovered(String deviceAddress, List<BluetoothGattService> serviceList);
}
