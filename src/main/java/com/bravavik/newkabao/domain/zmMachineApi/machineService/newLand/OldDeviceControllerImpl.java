/*
 * Implements OldDeviceController as one lazily created instance on top of NewLandController's
 * DeviceManager delegation. It adds setup, PIN entry and a card read that branches on the kind of
 * card presented. Card reading first waits for a card. An IC card is then handed to the EMV flow,
 * whose results arrive through the listener; otherwise the magnetic stripe is read and returned.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * ME15/ME30 设备控制，单例
 */
public class OldDeviceControllerImpl extends NewLandController implements OldDeviceController {

    private static OldDeviceControllerImpl instance;

    private OldDeviceControllerImpl() {
    }

    /**
     * synchronized so two threads calling at once cannot both see null and build two instances.
     */
    public static synchronized OldDeviceController getInstance() {
        if (instance == null) {
            instance = new OldDeviceControllerImpl();
        }
        return instance;
    }

    @Override
    public void init(Context context, String driverName, BlueToothV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        deviceManager.init(context, driverName, params, listener);
    }

    @Override
    public void startReadingPwd(String msg, Me30DeviceListener listener) {
        deviceManager.readPin(msg, listener);
    }

    @Override
    public SwipResult swipCardMe3X(String msg, String amount, TransferListener listener, long timeout, TimeUnit timeUnit, boolean isIcEnable) throws Exception {
        // A null module means no card arrived within timeout in timeUnit, and that is reported as
        // an Exception carrying a timeout message.
        ModuleType module = deviceManager.waitForCard(timeout, timeUnit);
        if (module == null) {
            throw new Exception("刷卡超时");
        }
        // Only an IC card with isIcEnable true goes to EMV. The amount string must parse as a
        // BigDecimal, otherwise NumberFormatException is thrown, and null is returned because the
        // results come through the listener. Any other module, including an IC card when
        // isIcEnable is false, falls through to readStripe.
        if (module == ModuleType.COMMON_ICCARD && isIcEnable) {
            deviceManager.startEmv(new BigDecimal(amount), listener);
            return null;
        }
        return deviceManager.readStripe();
    }
}
