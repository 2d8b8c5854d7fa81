package com.zenrebex.anf01.lib.bluetooth4;

/**
 * 扫描或连接到的刷卡器：名称、地址、信号强度
 */
public class AfBleDevice {
	private String deviceName;
	private String address;
	private String mRssi;

	public AfBleDevice() {
	}

	public AfBleDevice(String deviceName, String address, String mRssi) {
		this.deviceName = deviceName;
		this.address = address;
		this.mRssi = mRssi;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getmRssi() {
		return mRssi;
	}

	public void setmRssi(String mRssi) {
		this.mRssi = mRssi;
	}
}
