package com.gardazo.xpos.bt2mode.dbridge4;

/**
 * A remote Bluetooth device of the bridge; buffer and length hold the last data read from it.
 */
public class BridgeDevice {

	private final String deviceName;
	private final String deviceAddress;
	private boolean connected;

	/** Last read data; only the first length bytes are valid. */
	public byte[] buffer;
	public int length;

	public BridgeDevice(String deviceName, String deviceAddress) {
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Devices are the same device when their addresses match.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BridgeDevice)) {
			return false;
		}
		BridgeDevice other = (BridgeDevice) o;
		return deviceAddress == null ? other.deviceAddress == null : deviceAddress.equals(other.deviceAddress);
	}

	@Override
	public int hashCode() {
		return deviceAddress == null ? 0 : deviceAddress.hashCode();
	}

	@Override
	public String toString() {
		return deviceName + "[" + deviceAddress + "]";
	}
}
