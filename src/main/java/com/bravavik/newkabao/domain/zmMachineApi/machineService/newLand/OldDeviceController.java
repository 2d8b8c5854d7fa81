/*
 * Declares the card-terminal operations the app calls on ME15/ME30 Bluetooth readers: setup with
 * Bluetooth parameters and a connection-close listener, the connection lifecycle, device info, and
 * the two input paths, which are PIN entry and card reading. OldDeviceControllerImpl implements it
 * and hands it out through getInstance.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.content.Context;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.util.concurrent.TimeUnit;

/**
 * 新大陆 ME15/ME30（蓝牙）设备控制
 */
public interface OldDeviceController {

    /**
     * The listener receives ConnectionCloseEvent notifications for the connection set up with
     * these parameters.
     */
    void init(Context context, String driverName, BlueToothV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

    /**
     * Throws whatever the device layer raises when the link cannot be opened.
     */
    void connect() throws Exception;

    void disConnect();

    void destroy();

    DeviceManager.DeviceConnState getDeviceConnState();

    DeviceInfo getDeviceInfo();

    void clearScreen();

    /**
     * 读取磁道信息
     */
    SwipResult getTrackText(int trackType) throws InterruptedException;

    /**
     * 设备键盘输入密码
     */
    void startReadingPwd(String msg, Me30DeviceListener listener);

    /**
     * 刷卡/插卡：磁条卡返回刷卡结果，IC卡走 EMV 流程回调 listener 并返回 null
     */
    SwipResult swipCardMe3X(String msg, String amount, TransferListener listener, long timeout, TimeUnit timeUnit, boolean isIcEnable) throws Exception;
}
