package com.zenrebex.anf01.lib.bluetooth4;

import android.content.Context;

import java.util.List;

/**
 * BLE主机方式的设备连接，通过 {@link DcBleSDK} 提供的 {@link DcBleAPI} 完成扫描、连接和收发
 */
public class BleConnectDevice {

	/**
	 * All scanning, connecting and sending goes through this one API instance, created from the
	 * context given to the constructor.
	 */
	private final DcBleAPI dcBleAPI;

	public BleConnectDevice(Context context) {
		dcBleAPI = DcBleSDK.createDcTokenAPI(context);
	}

	public void setDcBleListener(DcBleListener listener) {
		dcBleAPI.setDcBleListener(listener);
	}

	public void startScan(List<String> uuidList) {
		dcBleAPI.startScan(uuidList);
	}

	public void stopScan() {
		dcBleAPI.stopScan();
	}

	public void connect(String address) {
		dcBleAPI.connect(address);
	}

	public void disConnect(String address) {
		dcBleAPI.disConnect(address);
	}

	/**
	 * 发送一帧指令并等待完整应答帧，outTime单位秒
	 */
	public byte[] sendData(byte[] data, int outTime) {
		// Blocks until the reply frame arrives or outTime seconds pass.
		return dcBleAPI.writeCharacteristic(data, outTime);
	}
}
