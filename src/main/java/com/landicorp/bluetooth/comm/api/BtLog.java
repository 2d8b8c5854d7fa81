/*
 * Static logging front over android.util.Log with one shared debug flag. d, its aliases b, debug
 * and log, and info print only while the flag is true. e and error always print, with or without a
 * throwable.
 */
package com.landicorp.bluetooth.comm.api;

import android.util.Log;

/**
 * 蓝牙通讯日志, setDebug(false) 时只输出错误日志
 */
public class BtLog {
    /**
     * Starts true, so debug output appears until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean enable) {
        debug = enable;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void b(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
