/*
 * Forwards logging to BtLog: d and log go to BtLog.d and obey its debug flag, while e always
 * prints.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 下载流程日志入口, 交给 BtLog 输出
 */
public class CommLog {
    public static void d(String tag, String msg) {
        BtLog.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        BtLog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        BtLog.e(tag, msg);
    }
}
