/*
 * Static logging facade in which every method forwards unchanged to Ia. The two-string log and
 * debug both log at debug level, and the a overloads duplicate the three-string and throwable
 * forms of log.
 */
package com.alibaba.security.biometrics.build;

/**
 * 日志入口，转交 {@link Ia}
 */
public class Logger2 {

    public static void log(String tag, String msg) {
        Ia.a(tag, msg);
    }

    public static void log(String tag, String method, String msg) {
        Ia.a(tag, method, msg);
    }

    public static void log(String tag, Throwable th) {
        Ia.a(tag, th);
    }

    public static void debug(String tag, String msg) {
        Ia.a(tag, msg);
    }

    public static void a(String tag, String method, String msg) {
        Ia.a(tag, method, msg);
    }

    public static void a(String tag, Throwable th) {
        Ia.a(tag, th);
    }
}
