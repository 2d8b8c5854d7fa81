package com.zenrebex.anf01.lib.bluetooth4;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * 特征读、写、变化广播的接收者，解出设备地址、服务、特征、数值和状态
 */
public abstract class CharacteristicReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceAddress = intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
		String serviceUuid = intent.getStringExtra(DeviceService.EXTRA_SERVICE_UUID);
		String charUuid = intent.getStringExtra(DeviceService.EXTRA_CHARACTERISTIC_UUID);
		// The service and characteristic are rebuilt from their UUIDs alone. They have no
		// properties, permissions, descriptors or value, and the characteristic is not linked to
		// the service.
		BluetoothGattService service = serviceUuid == null ? null
				: new BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = charUuid == null ? null
				: new BluetoothGattCharacteristic(UUID.fromString(charUuid), 0, 0);
		byte[] value = intent.getByteArrayExtra(DeviceService.EXTRA_VALUE);
		int status = intent.getIntExtra(DeviceService.EXTRA_STATUS, 0);
		// A missing value becomes an empty array, so subclasses never see null. A missing status
		// reads as 0, which is GATT_SUCCESS.
		onCharacteristic(deviceAddress, service, characteristic, value == null ? new byte[0] : value, status);
	}

	public abstract void onCharacteristic(String deviceAddress, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic, byte[] chValue, int status);
}
