/*
 * Keeps older call sites working by passing each message unchanged to BtLog at debug, info or
 * error level.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 旧版日志入口, 交给 BtLog 输出
 */
public class MYLOG {
    public static void d(String tag, String msg) {
        BtLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        BtLog.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        BtLog.e(tag, msg);
    }
}
