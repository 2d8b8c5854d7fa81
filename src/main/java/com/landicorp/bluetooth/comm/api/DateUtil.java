/*
 * Builds a new SimpleDateFormat with Locale.US on each call, so digits stay ASCII and threads
 * share no formatter. Gives the current date as year-month-day and the time down to milliseconds.
 */
package com.landicorp.bluetooth.comm.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件名与日志行使用的日期、时间串
 */
public class DateUtil {
    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String getTimeString() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
