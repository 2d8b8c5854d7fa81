/*
 * Holds one Bluetooth link setting: RFCOMM method, wait after connecting, a pairing flag, and a
 * number into a fixed table of 12 combinations. The one-argument constructor decodes a number into
 * the three values. The three-value constructor searches the table for the matching number. The
 * setters change values without updating the number.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 蓝牙建链参数: RFCOMM 方法、建链后等待时间、是否配对.
 * 参数编号 0 为默认参数 (方法 3, 等待 1000 ms, 不配对); 1~12 依次为 方法 3/1/2 (每 4 个一组), 配对 0,0,1,1, 等待 3000/1000 ms 交替.
 */
public class BluetoothCommParam implements Cloneable {
    private static final short[] METHODS = {3, 1, 2};
    private static final short DEFAULT_RFCOMM_METHOD = 3;
    private static final short DEFAULT_SLEEP_TIME = 1000;
    private static final short DEFAULT_NEED_PAIR = 0;

    public short bluetoothParamNumber;
    private short rfCommMethod = DEFAULT_RFCOMM_METHOD;
    private short sleepTime = DEFAULT_SLEEP_TIME;
    private short needPair = DEFAULT_NEED_PAIR;

    public BluetoothCommParam() {
    }

    public BluetoothCommParam(short paramNumber) {
        bluetoothParamNumber = paramNumber;
        // Any number outside 1..12 keeps the defaults but is still stored as given.
        if (paramNumber >= 1 && paramNumber <= 12) {
            // Example: number 7 gives i = 6. The method is METHODS[6/4] = 1, needPair is (6%4)/2 =
            // 1, and the wait is 3000 because 6 is even.
            int i = paramNumber - 1;
            rfCommMethod = METHODS[i / 4];
            needPair = (short) ((i % 4) / 2);
            sleepTime = (short) (i % 2 == 0 ? 3000 : 1000);
        }
    }

    public BluetoothCommParam(short rfCommMethod, short sleepTime, short needPair) {
        this.rfCommMethod = rfCommMethod;
        this.sleepTime = sleepTime;
        this.needPair = needPair;
        // Method, pair flag and wait together fix i/4 and i%4, so at most one entry matches. With
        // no match the number stays 0. The defaults 3, 1000 and 0 match i = 1 and give number 2.
        for (short n = 1; n <= 12; n++) {
            BluetoothCommParam p = new BluetoothCommParam(n);
            if (p.rfCommMethod == rfCommMethod && p.sleepTime == sleepTime && p.needPair == needPair) {
                bluetoothParamNumber = n;
            }
        }
    }

    public short getBluetoothParamNumber() {
        return bluetoothParamNumber;
    }

    public short XCP_getRfCommMethod() {
        return rfCommMethod;
    }

    public void XCP_setRfCommMethod(short rfCommMethod) {
        this.rfCommMethod = rfCommMethod;
    }

    public short XCP_getSleepTime() {
        return sleepTime;
    }

    public void XCP_setSleepTime(short sleepTime) {
        this.sleepTime = sleepTime;
    }

    public short XCP_getNeedPair() {
        return needPair;
    }

    public void XCP_setNeedPair(short needPair) {
        this.needPair = needPair;
    }

    @Override
    public BluetoothCommParam clone() {
        // The copy is built through the search constructor, then its number is overwritten. That
        // way the copy keeps this object's number even after the setters have changed the values.
        BluetoothCommParam copy = new BluetoothCommParam(rfCommMethod, sleepTime, needPair);
        copy.bluetoothParamNumber = bluetoothParamNumber;
        return copy;
    }

    @Override
    public String toString() {
        return "BluetoothCommParam[number=" + bluetoothParamNumber + ",rfCommMethod=" + rfCommMethod
                + ",sleepTime=" + sleepTime + ",needPair=" + needPair + "]";
    }
}
