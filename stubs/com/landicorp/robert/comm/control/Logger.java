// Stand-in for the reader vendor's comm log (com.landicorp.robert.comm.control); lines go to logcat under the file's name.
package com.landicorp.robert.comm.control;

import android.util.Log;

public class Logger {
    private static final Logger instance = new Logger();

    public static Logger shareInstance() {
        return instance;
    }

    public void writeLog(String fileName, String msg) {
        Log.w(fileName, msg);
    }
}
