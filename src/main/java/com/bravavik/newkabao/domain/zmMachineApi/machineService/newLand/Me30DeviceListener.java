/*
 * Keyboard-reading listener that passes each event's result, as a string, to the callback given at
 * construction, and no longer sets the inherited pwdInputFinish flag.
 */
package com.bravavik.newkabao.domain.zmMachineApi.machineService.newLand;

import android.os.Handler;

import com.newland.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.bravavik.newkabao.data.fun.Act1;

public class Me30DeviceListener extends DeviceListener {

    private Act1<String>   act;

  public   Me30DeviceListener(Act1<String> act){
        this.act=act;
    }

    @Override
    public void onEvent(KeyBoardReadingEvent<String> event, Handler handler) {
        // Concatenating with an empty string turns a null result into the text "null" instead of
        // throwing.
        String s = event.getRslt() + "";

        act.run(s);

    }
}
