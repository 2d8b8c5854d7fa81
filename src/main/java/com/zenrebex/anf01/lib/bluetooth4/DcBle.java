/*
 * Serializable event passed to DcBleListener. action holds one of the constants 0 to 10, status is
 * a code that stays -1 unless set, msg defaults to a generic "internal error, please retry" text,
 * and biz carries a payload that depends on the event.
 */
package com.zenrebex.anf01.lib.bluetooth4;

import java.io.Serializable;

/**
 * 此类用于封装业务数据
 */
public class DcBle implements Serializable {

    /** AddOk */
    public static final int AddOk = 0;
    /** ConnectOk */
    public static final int ConnectOk = 1;
    /** ReadOk */
    public static final int ReadOk = 2;
    /** WriteOk */
    public static final int WriteOk = 3;
    /** 数据变化 */
    public static final int DataChange = 4;
    /** bluetooth DisConnect */
    public static final int DisConnect = 5;
    /** bluetooth InitOk */
    public static final int InitOk = 6;
    /** Rssi */
    public static final int RssiOk = 7;
    /** BleService */
    public static final int BleServiceOk = 8;
    /** StopScan */
    public static final int StopScan = 9;
    /** Error */
    public static final int Error = 10;

    private static final long serialVersionUID = -6169690901799080326L;
    /** action */
    private int action = 0;

    /** 返回状态码 */
    private int status = -1;

    /** 反馈信息 */
    private String msg = "系统内部错误，请稍后重试！";

    /** 业务数据 */
    private Object biz;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * BlueService sets an AfBleDevice for AddOk and InitOk, an Integer RSSI for RssiOk, and the
     * address String for DisConnect and Error.
     */
    public Object getBiz() {
        return biz;
    }

    public void setBiz(Object biz) {
        this.biz = biz;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
