package com.zenrebex.anf01.lib.bluetooth4;

/**
 * 刷卡器BLE串口（SPP）服务及其读、写特征的UUID
 */
public class BleUuid {
	/**
	 * All three UUIDs use the Bluetooth base UUID form with a 16-bit short id.
	 */
	public static final String SPP_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
	/** 通知（设备到主机） */
	public static final String SPP_READ_SERVICE = "0000fff1-0000-1000-8000-00805f9b34fb";
	/** 写入（主机到设备） */
	public static final String SPP_WRITE_SERVICE = "0000fff2-0000-1000-8000-00805f9b34fb";
}
