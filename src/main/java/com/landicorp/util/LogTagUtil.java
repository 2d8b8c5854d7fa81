/*
 * Builds the same [Class.method(line)] tag as LogHelper, but reads frame 1, since the trace is
 * taken directly inside log_tag().
 */
package com.landicorp.util;

/**
 * 日志标记: 调用处的 类.方法(行号)
 */
public class LogTagUtil {
    public static String log_tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement e = trace.length > 1 ? trace[1] : trace[0];
        String cls = e.getClassName();
        return "[" + cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getLineNumber() + ")] ";
    }
}
