/*
 * Copies an Android logcat buffer into a dated text file by reading logcat's output stream rather
 * than using its -f option. start4 starts a worker thread that runs startLogcat. startLogcat
 * creates the file, clears the running flag, starts logcat, and stays in pumpOutput. pumpOutput
 * prefixes each line with a timestamp and appends it, switching files when buildFileName changes
 * or the file disappears. stop only sets the flag back to true, and pumpOutput then closes its
 * streams and destroys the process.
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

public class StreamLogcatRecorder {
    public static final String MAIN_BUFFER = "main";
    public static final String RADIO_BUFFER = "radio";
    public static final String EVENTS_BUFFER = "events";
    private static final String TAG = "landi_tag_andcomlib_Logcat";

    String fileName;
    private String buffer = MAIN_BUFFER;
    /**
     * True while idle; startLogcat sets it false, and pumpOutput runs only while it stays false.
     */
    volatile boolean running = true;

    FileUtils fileHelper = new FileUtils();

    /**
     * Copied from TestLogger.logDir when the recorder is constructed.
     */
    private String logDir = TestLogger.logDir;

    public void setBuffer(String buffer) {
        this.buffer = buffer;
    }

    public String getBuffer() {
        return buffer;
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * Throws NullPointerException on null; otherwise the stored directory always ends with the
     * separator.
     */
    public void setLogDir(String logDir) {
        if(!logDir.endsWith(File.separator)){
            logDir = logDir + File.separator;
        }
        this.logDir = logDir;
    }

    /**
     * For example, logDir "/sdcard/logs/" with buffer "events" gives "/sdcard/logs/" + date +
     * "_event_logcat.txt"; "main" and any unrecognised name get no suffix.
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
     * Creates the current day's file and returns FileUtils' success flag, which startLogcat uses
     * to abort.
     */
    private boolean initEnv(){
        Logger2.log(TAG, "initEnv:" + buildFileName());
        return fileHelper.createFile(buildFileName());
    }

    /**
     * The flush after each write keeps the file current; a null writer, left by a failed open,
     * drops lines silently.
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
     * Returns null at end of stream and after an IOException alike.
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
     * Append mode keeps earlier lines from the same day; returns null if the file cannot be
     * opened.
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
        // stop is seen only between reads, so it takes effect once readLine returns.
        while(!isRunning()){
            nextLine = readLine(reader);
            if(nextLine == null){
                SleepUtil.sleep(1);
            }else{
                // Rechecked for every line, so the first line after a date change, or after the
                // file is deleted, goes to a freshly created file.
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

        // Closes the writer and reader, then destroys the logcat process.
        closeWriter(writer);
        closeReader(reader);
        process.destroy();
    }


    /**
     * Without -f, logcat writes to its standard output, which pumpOutput reads; returns null if
     * exec throws.
     */
    private Process startProcess(){
        Process p = null;
        String cmd;
        try {
            cmd = "logcat -b " + buffer;
            p = Runtime.getRuntime().exec(cmd);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * Refuses when a recording is already active or the file cannot be created; otherwise it
     * blocks until the flag returns to true, and returns true even when the process failed to
     * start.
     */
    private boolean startLogcat() {
        if(!isRunning()){
            Logger2.log(TAG, "a app have start logcat.please stop it first");
            return false;
        }

        if(!(initEnv())){
            return false;
        }
        // Cleared before the process starts, so a second call is refused.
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

    public void start4(){
        launchThread();
    }

    /**
     * Only sets the flag; the process is destroyed by pumpOutput when its loop ends.
     */
    public void stop(){
        Logger2.log(TAG, "stop logcat " + buffer);
        setRunning(true);
    }

    private void launchThread() {
        PlainStartRunnable plainStartRunnable = new PlainStartRunnable();
        Thread t = new Thread(plainStartRunnable);
        t.start();

    }

    /**
     * Runs startLogcat on the worker thread, which blocks there while recording.
     */
    class PlainStartRunnable implements Runnable{
        @Override
        public void run() {
            startLogcat();
        }
    }
}
