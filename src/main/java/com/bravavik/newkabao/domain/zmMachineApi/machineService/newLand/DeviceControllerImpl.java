package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.external.me11.ME11SwipResult;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * ME11 设备控制，单例
 */
public class DeviceControllerImpl extends NewLandController implements DeviceController {

    private static DeviceControllerImpl instance;

    private DeviceControllerImpl() {
    }

    public static synchronized DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceControllerImpl();
        }
        return instance;
    }

    @Override
    public void init(Context context, String driverName, AudioPortV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        deviceManager.init(context, driverName, params, listener);
    }

    @Override
    public void startEmv(BigDecimal amount, TransferListener listener) throws Exception {
        deviceManager.startEmv(amount, listener);
    }

    @Override
    public ME11SwipResult swipCard(String msg, long timeout, TimeUnit timeUnit) throws Exception {
        ModuleType module = deviceManager.waitForCard(timeout, timeUnit);
        if (module == null) {
            return null;
        }
        return deviceManager.readME11(module);
    }
}
