/*
 * Wraps one DeviceManager, held in a protected field, and forwards to it the calls for connecting,
 * disconnecting, destroying, reading the connection state and device info, clearing the screen and
 * reading the magnetic stripe. Subclasses reuse the same field for their own setup and card
 * handling. Each method returns or throws what the DeviceManager call does.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import com.newland.me.DeviceManager;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

/**
 * ME11 与 ME3x 控制共用的部分：连接、设备信息、清屏、读磁道
 */
abstract class NewLandController {

    protected final DeviceManager deviceManager = DeviceManager.getInstance();

    public void connect() throws Exception {
        deviceManager.connect();
    }

    public void disConnect() {
        deviceManager.disconnect();
    }

    public void destroy() {
        deviceManager.destroy();
    }

    public DeviceManager.DeviceConnState getDeviceConnState() {
        return deviceManager.getDeviceConnState();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceManager.getDeviceInfo();
    }

    public void clearScreen() {
        deviceManager.clearScreen();
    }

    /**
     * The result is whatever readStripe returns for the card currently presented.
     */
    public SwipResult getTrackText(int trackType) throws InterruptedException {
        return deviceManager.readStripe();
    }
}
