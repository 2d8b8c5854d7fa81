package com.zenrebex.anf01.lib.bluetooth4;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * SPP服务中使用的特征
 */
public class BTCharacteristicProfile {
	public BluetoothGattCharacteristic characteristic;
}
