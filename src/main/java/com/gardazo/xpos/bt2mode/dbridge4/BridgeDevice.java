package com.gardazo.xpos.bt2mode.dbridge4;

/**
 * A remote device reached through the bridge: its name, address, connection state, and the last
 * bytes read from it (buffer/length are set by the reading thread before each delivery).
 */
public class BridgeDevice {

    /**
     * Only the first length bytes of buffer are valid for a given delivery.
     */
    public byte[] buffer;
    public int length;

    private final String deviceName;
    private final String deviceAddress;
    /**
     * Volatile, so a state set on one thread is seen by the reading thread.
     */
    private volatile boolean connected;

    public BridgeDevice(String deviceName, String deviceAddress) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Devices are the same when their addresses are the same.
     */
    @Override
    public boolean equals(Object o) {
        // Name and connection state are ignored, so a new instance with the same address matches.
        if (!(o instanceof BridgeDevice)) return false;
        return deviceAddress != null && deviceAddress.equals(((BridgeDevice) o).deviceAddress);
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
