/*
 * Holds app-wide constants: a logging switch tied to the build's DEBUG flag, three-character codes
 * for the three card entry modes, and negative error codes for the card-reader device steps.
 */
package com.bravavik.newkabao.domain;

import com.bravavik.newkabao.BuildConfig;

public class Config {

    public static final boolean LOG_DEBUG = BuildConfig.DEBUG; // 是否显示 Log

    public static final String MAGNETIC_STRIP_CARD = "021"; // 刷卡支付
    public static final String IC_CARD = "051"; // 插卡支付
    public static final String FLASH_PAYMENT = "071"; // 闪付支付


    /**
     * The error codes run consecutively from -1001 to -1005.
     */
    public static final int ERROR_MACHINE_INIT = -1001;        // 机具初始化错误
    public static final int ERROR_MACHINE_CONNECT = -1002;     // 机具连接
    public static final int ERROR_MACHINE_GET_MACHINE_INFO = -1003; // 获取设备信息 失败
    public static final int ERROR_MACHINE_MAIN_PIN = -1004;    // 主密钥
    public static final int ERROR_MACHINE_READ_CARD = -1005;   // 读卡

}
