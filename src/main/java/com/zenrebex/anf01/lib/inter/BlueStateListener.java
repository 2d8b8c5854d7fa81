package com.zenrebex.anf01.lib.inter;

import com.zenrebex.anf01.lib.bluetooth4.AfBleDevice;

/**
 * Both state callbacks pass a numeric code together with the device it concerns.
 */
public interface BlueStateListener {
    /**
     *蓝牙没有连接
     */
    void deviceNoConnect();
    /**

     * @param code 启动事件的状态码
     */
    void scanDeviceState(int code, AfBleDevice device);

    /**
     * 描述 蓝牙状态监测
     * @param code 连接事件的标识码
     */
    void conDeviceState(int code, AfBleDevice afBleDevice);
}
