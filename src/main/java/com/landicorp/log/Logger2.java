/*
 * Forwards tagged messages to android.util.Log at debug, info, verbose or error level, each only
 * while the flag enabled is true.
 */
package com.landicorp.log;

import android.util.Log;

/**
 * Static logcat front used by every package; LogState switches it on and off.
 */
public class Logger2 {
    /**
     * Package-private and static, so code in the same package can turn off every level for the
     * whole process at once.
     */
    static boolean enabled = true;

    /**
     * log and debug both write at debug level.
     */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void trace(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
