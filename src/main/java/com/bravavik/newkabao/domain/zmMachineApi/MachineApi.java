/*
 * Abstract base that each device driver extends. It holds shared state (listener, owning Activity,
 * amount, keyboard flag and an operation code) and declares the connection, key, card and PIN
 * operations a driver must implement. MachineFactory creates subclasses reflectively and sets
 * hasKeyboard from their MachineType annotation before returning them.
 */
package com.bravavik.newkabao.domain.zmMachineApi;

import android.app.Activity;

import com.bravavik.newkabao.domain.model.swip.MachineCardModel;

public abstract class MachineApi {
    public static final int DO_MACHINE_BIND = 100;
    public static final int DO_MACHINE_BRUSH = 101;
    public MachineListener machineListener;
    public Activity activity;
    /**
     * amount starts as an empty string rather than null, so subclasses can read or append to it
     * before any value is set.
     */
    public String amount = "";
    public boolean hasKeyboard;
    public int doWhat;

    public void setMachineListener(MachineListener machineListener) {
        this.machineListener = machineListener;
    }
    public void setHasKeyboard(boolean hasKeyboard) {
        this.hasKeyboard = hasKeyboard;
    }
    //初始化pos
    public abstract void initMachine(Activity basePosActivity, int doWhat, MachineListener machineListener);

    //pos是否连接
    public abstract boolean isConnected();

    //连接蓝牙设备
    public abstract void connectDev(String sn);

    //推送主密钥
    public abstract void pushMainKey();

    //关闭设备
    public abstract void closeDev();

    //获取pos机信息
    public abstract void getMachineInfo();

    //刷卡
    public abstract void doSwipCard();
    //输入密码
    public abstract void enterPin(MachineCardModel machineCardModel);
    //断开连接
    public abstract void disConnect();

}
