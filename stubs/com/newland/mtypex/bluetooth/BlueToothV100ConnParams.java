// Stand-in for the NewLand reader SDK: connection to a Bluetooth reader by its address.
package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;

public class BlueToothV100ConnParams implements DeviceConnParams {
    private final String address;

    public BlueToothV100ConnParams(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }
}
