package com.zenrebex.anf01.lib.bluetooth4;

import android.bluetooth.BluetoothGattService;

/**
 * 连接上的GATT服务
 */
public class BTServiceProfile {
	public BluetoothGattService service;
}
