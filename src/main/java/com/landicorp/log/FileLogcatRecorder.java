/*
 * Records an Android logcat buffer into a dated text file under a log directory. start3 starts a
 * worker thread that runs logcat with its -f option, so logcat itself writes the file. The worker
 * stores the resulting Process in a shared field, and stop destroys it. A second route,
 * startLogcat followed by pumpOutput, reads logcat's output stream instead and appends timestamped
 * lines itself. It reopens the file whenever buildFileName yields a new name or the file has
 * vanished. The running flag is true while idle and false while that route is recording.
 */
package com.landicorp.log;

import com.landicorp.file.FileUtils;
import com.landicorp.system.SystemUtils;
import com.landicorp.util.SleepUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileLogcatRecorder {
    /**
     * Buffer names passed to logcat's -b option; radio and events also give the file name a
     * suffix.
     */
    public static final String MAIN_BUFFER = "main";
    public static final String RADIO_BUFFER = "radio";
    public static final String EVENTS_BUFFER = "events";
    private static final String TAG = "landi_tag_andcomlib_Logcat";

    String fileName;
    private String buffer = MAIN_BUFFER;
    /**
     * True means no recording is active: startLogcat refuses to start unless it is true, sets it
     * false, and pumpOutput loops only while it stays false.
     */
    volatile boolean running = true;

    FileUtils fileHelper = new FileUtils();

    /**
     * Written by the worker thread started in start3, so a stop call made before that thread
     * finishes finds null and only logs.
     */
    Process process = null;

    /**
     * Copied from TestLogger.logDir when the recorder is constructed; later changes to
     * TestLogger.logDir do not reach an existing recorder.
     */
    private String logDir = TestLogger.logDir;

    public String getBuffer() {
        return buffer;
    }

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * A null argument throws NullPointerException from endsWith; otherwise the stored directory
     * always ends with the separator.
     */
    public void setLogDir(String logDir) {
        if(!logDir.endsWith(File.separator)){
            logDir = logDir + File.separator;
        }
        this.logDir = logDir;
    }

    /**
     * Recomputed on each call, so the name changes when the date does. For example, logDir
     * "/sdcard/logs/" with buffer "radio" gives "/sdcard/logs/" + date + "_radio_logcat.txt";
     * "main" or any other unrecognised buffer name gets no suffix, so they share one file.
     */
    private String buildFileName(){
        String bufferDesc = "";
        if(buffer.equals(RADIO_BUFFER)){
            bufferDesc = "_radio";
        }
        if(buffer.equals(EVENTS_BUFFER)){
            bufferDesc = "_event";
        }
        String dirName = "";
        if(logDir.endsWith(File.separator)){
            dirName = logDir;
        }else{
            dirName = logDir + File.separator;
        }
        String filname = dirName + SystemUtils.getCurrentDate() + bufferDesc + "_" + "logcat.txt";
        return filname;
    }

    /**
     * Creates the file for the current name and returns FileUtils' success flag, which startLogcat
     * uses to abort.
     */
    private boolean initEnv(){
        Logger2.log(TAG, "initEnv:" + buildFileName());
        return fileHelper.createFile(buildFileName());
    }

    /**
     * Flushing after each line keeps the file current while logcat runs; a null writer, left by a
     * failed open, makes lines drop silently.
     */
    private void writeLine(String info, OutputStreamWriter writer){
        if(writer == null){
            return;
        }
        try {
            writer.write(info);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both at end of stream and after an IOException, and pumpOutput treats the two
     * alike.
     */
    private String readLine(BufferedReader reader){
        String str = null;
        try {
            str = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Opens in append mode so restarting on the same day adds to the existing file; returns null
     * if opening fails.
     */
    private OutputStreamWriter openWriter(String filePath){
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(filePath,true), "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return writer;
    }

    private void closeWriter(OutputStreamWriter writer){
        if(writer != null){
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeReader(BufferedReader reader){
        if(reader != null){
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Copies logcat output into the current day's file, switching files when the date changes
    private void pumpOutput(Process process){
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String nextLine = null;
        OutputStreamWriter writer = openWriter(fileName);
        File file = new File(fileName);
        // The flag is checked only between reads, so the loop notices a change only once readLine
        // returns.
        while(!isRunning()){
            nextLine = readLine(reader);
            // A null line means no data or end of stream; the loop sleeps briefly and reads again.
            if(nextLine == null){
                SleepUtil.sleep(1);
            }else{
                // Comparing against a freshly built name sends the first line after a date change
                // to the new day's file; the existence check recreates a file deleted while
                // recording.
                if(!(fileName.equals(buildFileName())) || !file.exists()){
                    closeWriter(writer);
                    fileHelper.createFile(buildFileName());
                    fileName = buildFileName();
                    writer = openWriter(fileName);
                    file = new File(fileName);
                }
                // Each line gets a bracketed timestamp prefix and a CRLF ending.
                nextLine = "[" + SystemUtils.getCurrentTimestamp() + "] " + nextLine + "\r\n";
                writeLine(nextLine, writer);
            }
        }
        // The writer and reader are closed before the logcat process is destroyed.
        closeWriter(writer);
        closeReader(reader);
        process.destroy();
    }


    /**
     * Runs logcat with -f so its output goes straight to fileName, which is set and created first;
     * returns null if exec throws.
     */
    private Process startProcess(){
        Process p = null;
        String cmd;
        try {
            fileName = buildFileName();
            fileHelper.createFile(fileName);
            cmd = "logcat -b " + buffer + " -f " + fileName;
            p = Runtime.getRuntime().exec(cmd);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Returns false without starting when a recording is already active or the file cannot be
     * created; otherwise it blocks in pumpOutput until the flag returns to true.
     */
    private boolean startLogcat() {
        if(!isRunning()){
            Logger2.log(TAG, "a app have start logcat.please stop it first");
            return false;
        }

        if(!(initEnv())){
            return false;
        }

        // Cleared before the process starts, so a second call made meanwhile is refused.
        setRunning(false);

        Logger2.log(TAG, "start logcat " + buffer + ":" + buildFileName());

        fileName = buildFileName();

        Process p = startProcess();
        if(p != null){
            pumpOutput(p);
        }

        return true;
    }

    private synchronized boolean isRunning(){
        return this.running;
    }

    private synchronized void setRunning(boolean value){
        this.running = value;
    }

    /**
     * Returns at once; the process field is filled in later by the worker thread.
     */
    public void start3(){
        launchThread();
    }

    /**
     * Destroys the process started by start3; the running flag is left unchanged.
     */
    public void stop(){
        Logger2.log(TAG, "stop logcat " + buffer);
        if(process != null){
            process.destroy();
        }else{
            Logger2.log(TAG, "----p == null");
        }

    }

    private void launchThread() {
        FileStartRunnable fileStartRunnable = new FileStartRunnable();
        Thread t = new Thread(fileStartRunnable);
        t.start();
    }

    class FileStartRunnable implements Runnable{

        @Override
        public void run() {
            process = startProcess();
        }
    }
}
