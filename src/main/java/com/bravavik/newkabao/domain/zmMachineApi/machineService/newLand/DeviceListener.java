/*
 * Keyboard-reading event listener whose only effect on an event is to set the public
 * pwdInputFinish flag, which starts false and is never reset in this class.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.os.Handler;

import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;

public class DeviceListener  implements DeviceEventListener<KeyBoardReadingEvent<String>> {
    public boolean pwdInputFinish = false;

    @Override
    public Handler getUIHandler() {
        return null;
    }

    @Override
    public void onEvent(KeyBoardReadingEvent<String> event, Handler handler) {
        String s = event.getRslt() + "";
        this.pwdInputFinish = true;

    }
}
