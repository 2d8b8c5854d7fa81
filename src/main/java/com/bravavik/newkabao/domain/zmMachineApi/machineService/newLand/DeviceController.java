package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.content.Context;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 新大陆 ME11（音频口）设备控制
 */
public interface DeviceController {

    void init(Context context, String driverName, AudioPortV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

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
     * 开启IC卡交易
     */
    void startEmv(BigDecimal amount, TransferListener listener) throws Exception;

    /**
     * 等待刷卡/插卡，超时返回 null
     */
    ME11SwipResult swipCard(String msg, long timeout, TimeUnit timeUnit) throws Exception;
}
