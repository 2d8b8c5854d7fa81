/*
 * Copies this app's logcat output into a timestamped file. getInstance lazily creates one shared
 * helper, which picks the log folder (external storage when mounted, otherwise the app's files
 * directory) and records the process id. start launches a LogcatDumper thread that runs logcat,
 * keeps the lines that contain that id and writes them with a time prefix. stop asks the thread to
 * finish and drops it, so the next start creates a fresh thread and file.
 */
package com.landicorp.bluetooth.comm.api;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogcatHelper {
    private static final String logTag = "LogcatHelper";
    private static LogcatHelper instance = null;
    private LogcatDumper dumper = null;

    private int pid;

    /**
     * Static, so every instance sees the folder set by the latest initLogDir call.
     */
    private static String logDir;
    private static final String logDirName = "LandiSdkBluetoothLog";

    private LogcatHelper(Context ctx) {
        initLogDir(ctx);
        pid = android.os.Process.myPid();
    }

    public void initLogDir(Context ctx) {
        Log.d(logTag, "init");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d(logTag, "has ExternalStorage");
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + logDirName;
        } else {
            Log.d(logTag, "not ExternalStorage");
            logDir = ctx.getFilesDir().getAbsolutePath() + File.separator + logDirName;
        }

        File path = new File(logDir);
        if (!path.exists()) {
            Log.d(logTag, "creat file");
            path.mkdirs();
        }
    }

    /**
     * The context is used only on the first call; later calls return the existing helper and
     * ignore it.
     */
    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            Log.d(logTag, "INSTANCE == null");
            instance = new LogcatHelper(context);
        }

        Log.d(logTag, "INSTANCE != null");

        return instance;
    }

    public void start() {
        if (dumper == null) {
            Log.d(logTag, "mLogDumper == null");
            dumper = new LogcatDumper(String.valueOf(pid), logDir);
        }
        // Call stop before calling start again: a Thread can be started only once, and stop clears
        // dumper so that the next start builds a new one.
        dumper.start();
    }

    public void stop() {
        if (dumper != null) {
            dumper.stopDumping();
            dumper = null;
        }
    }

    private class LogcatDumper extends Thread {
        private Process process;
        private BufferedReader reader = null;

        private boolean running = true;
        String command = null;
        private FileOutputStream outputStream = null;
        private String processId;

        public LogcatDumper(String pid, String dir) {
            processId = pid;
            try {
                // If the file cannot be opened, outputStream stays null and run reads lines but
                // writes none.
                outputStream = new FileOutputStream(new File(dir, "logcat-" + DateUtil.getDateString() + ".log"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            command = "logcat *:* | grep \"(" + processId + ")\"";
        }

        public void stopDumping() {
            // The loop checks this flag only between lines, so the thread ends after the next line
            // arrives or the stream closes.
            running = false;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                String line = null;
                while (running && (line = reader.readLine()) != null) {
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    // Only lines containing the process id string are kept, each prefixed with the
                    // current time and two spaces.
                    if (outputStream != null && line.contains(processId)) {
                        outputStream.write((DateUtil.getTimeString() + "  " + line + "\n").getBytes());
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Destroying the process ends logcat; the reader and file are then closed so that
                // nothing stays open after the thread exits.
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
            }
        }

    }

}
