/*
 * Builds a log prefix of the form [Class.method(line)] from a fresh stack trace, naming the code
 * that called into LogHelper; the five prefix methods are identical, each going through caller()
 * and then format(), and formatBytes turns a byte array into hex text.
 */
package com.landicorp.util;

/**
 * 日志前缀: 调用处的 类.方法(行号)
 */
public class LogHelper {
    private static StackTraceElement caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] caller(), [1] the LogHelper method, [2] the code that logs
        return trace.length > 2 ? trace[2] : trace[trace.length - 1];
    }

    private static String format(StackTraceElement e) {
        String cls = e.getClassName();
        // Drops the package; a class name with no dot gives lastIndexOf -1, so the whole name is
        // kept, and nested classes keep their Outer$Inner form.
        cls = cls.substring(cls.lastIndexOf('.') + 1);
        return "[" + cls + "." + e.getMethodName() + "(" + e.getLineNumber() + ")] ";
    }

    public static String getTraceInfo() {
        return format(caller());
    }

    public static String getPrefix() {
        return format(caller());
    }

    public static String logPrefix() {
        return format(caller());
    }

    public static String prefix() {
        return format(caller());
    }

    public static String getLogPrefix() {
        return format(caller());
    }

    /**
     * Gives just the logging method's name, with no class or line.
     */
    public static String getMethodTag() {
        return caller().getMethodName();
    }

    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, (byte) 0xFF} gives 0AFF, or 0A FF with
     * withSpace; the & 0xFF stops negative bytes from sign-extending.
     */
    public static String formatBytes(byte[] data, boolean withSpace) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (withSpace && i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
