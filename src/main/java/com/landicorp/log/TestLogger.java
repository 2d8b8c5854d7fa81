/*
 * Holds the shared log directory and appends tagged, timestamped messages to a per-day log file in
 * it. The directory is computed once, when the class loads, from the SD card path and the device
 * brand and model; other classes read and replace logDir directly. log echoes each message to
 * Logger2, then writeLog creates the day's file when needed and appends a line. Both are
 * synchronized on the class, so a single call's write is never interleaved with another call's.
 */
package com.landicorp.log;

import android.os.Build;

import com.landicorp.file.FileUtils;
import com.landicorp.storage.SdCardUtil;
import com.landicorp.system.SystemUtils;

import java.io.File;

public class TestLogger {
    private static final String TAG = "landi_tag_andcomlib_TestLogger";

    /**
     * Shared with LogState and the recorders, which read it and can replace it.
     */
    static String logDir;
    static String logFilePath;

    // Vars to support logging to a file
    static FileUtils fileHelper = new FileUtils();

    static {
        logDir = buildLogDir();
    }

    /**
     * Slashes are replaced so that brand and model stay one path segment; for example, brand "A/B"
     * with model "X 1" ends in "TestLog_A_B_X_1" after normalizePath.
     */
    static String buildLogDir(){
        String brand = Build.BRAND;
        String model = Build.MODEL;

        if(brand.contains("/")){
            Logger2.log(TAG, "--->brand contain '/'");
            brand = brand.replace("/", "_");
        }

        if(model.contains("/")){
            Logger2.log(TAG, "--->model contain '/'");
            model = model.replace("/", "_");
        }

        return normalizePath(new SdCardUtil().getSdCardPath() + "TestLog_" + brand + "_" + model);
    }

    /**
     * Rebuilt on every call, so the first message after a date change goes to a new file.
     */
    private static boolean createLogFile(){
        logFilePath = logDir + File.separator + SystemUtils.getCurrentDate() + "_log" + ".txt";
        boolean ret = fileHelper.createFile(logFilePath);
        return ret;
    }

    synchronized public static boolean log(String tag, String msg) {
        Logger2.log(tag, msg);
        return writeLog(tag, msg);
    }

    // Appends the message to the current day's log file
    synchronized private static boolean writeLog(String tag, String msg) {
        boolean ret = createLogFile();

        if(ret){
            // Written as "[timestamp]tag:msg" followed by CRLF, appended to the file.
            ret = fileHelper.writeText(logFilePath, "[" + SystemUtils.getCurrentTimestamp() + "]" + tag + ":" + msg + "\r\n", true);
        }else{
            Logger2.log(TAG, "createLogFile error.fileName:" + logFilePath);
        }
        return ret;
    }

    /**
     * String.replace replaces every space in one pass, so the loop runs at most twice.
     */
    private static String normalizePath(String sourcePath){
        String pathNameReplace = sourcePath;
        while(true){
            Logger2.log(TAG, "----->pathNameReplace:" + pathNameReplace);
            if(pathNameReplace.contains(" ")){
                pathNameReplace = pathNameReplace.replace(" ", "_");
            }else{
                break;
            }

        }

        return pathNameReplace;
    }

}
