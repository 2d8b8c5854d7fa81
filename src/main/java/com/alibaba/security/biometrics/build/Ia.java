/*
 * Thin wrappers over android.util.Log. The two- and three-string a overloads log at debug level,
 * while a with a throwable, b and c log at error level; b always uses the fixed tag.
 */
package com.alibaba.security.biometrics.build;

import android.util.Log;

/**
 * 日志工具
 */
public class Ia {

    private static final String TAG = "ALBiometrics";

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** 方法名 + 信息 */
    public static void a(String tag, String method, String msg) {
        Log.d(tag, method + " " + msg);
    }

    public static void a(String tag, Throwable th) {
        // A null throwable logs an empty message.
        Log.e(tag, th == null ? "" : th.toString(), th);
    }

    public static void b(String msg) {
        Log.e(TAG, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
