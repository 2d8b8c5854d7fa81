/*
 * Offers static switches for Logger2's enabled flag and for the shared directory in
 * TestLogger.logDir; setLogDir stores the value exactly as given, with no separator added.
 */
package com.landicorp.log;

public class LogState {
    static String defaultBuffer = LogcatRecorder.MAIN_BUFFER;

    synchronized static public void enableLogging() {
        Logger2.enabled = true;
    }

    synchronized static public void disableLogging() {
        Logger2.enabled = false;
    }

    static public String getLogDir() {
        return TestLogger.logDir;
    }

    public static void setLogDir(String dir) {
        TestLogger.logDir = dir;
    }

    synchronized boolean isLoggingEnabled() {
        return Logger2.enabled;
    }
}
