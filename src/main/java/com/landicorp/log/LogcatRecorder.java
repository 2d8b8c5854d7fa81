/*
 * Keeps an Android logcat process writing a chosen buffer into a dated file, restarting it when
 * the day changes or the file disappears. start2 starts a worker thread that runs startLogging.
 * startLogging kills other logcat processes found through ps, creates the log directory, clears
 * the running flag and enters logLoop. logLoop polls at SleepUtil intervals of 50. The current
 * Process sits in a field read and written under the object lock, so stop can destroy it from
 * another thread. stop then sets running back to true, which ends the loop. killedPids records
 * pids that survived five kill attempts so that later starts skip them.
 */
package com.landicorp.log;

import com.landicorp.file.FileUtils;
import com.landicorp.system.SystemUtils;
import com.landicorp.util.SleepUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogcatRecorder {
    public static final String MAIN_BUFFER = "main";
    public static final String RADIO_BUFFER = "radio";
    public static final String EVENTS_BUFFER = "events";
    private static final String TAG = "landi_tag_andcomlib_Logcat";

    String fileName;
    private String buffer = MAIN_BUFFER;
    /**
     * True while idle; startLogging sets it false, and logLoop runs only while it stays false.
     */
    volatile boolean running = true;

    FileUtils fileHelper = new FileUtils();

    /**
     * Set by the worker through setProcess and read by stop through getProcess, both synchronized.
     */
    Process logcatProcess = null;
    int restartCount = 0;
    /**
     * Pid strings exactly as parsed from ps output; killOldLogcat skips any pid listed here.
     */
    List<String> killedPids = new ArrayList<String>();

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

    public void setLogDir(String logDir) {
        if(!logDir.endsWith(File.separator)){
            logDir = logDir + File.separator;
        }
        this.logDir = logDir;
    }

    /**
     * For example, logDir "/sdcard/TestLog/" with buffer "events" gives "/sdcard/TestLog/" + date
     * + "_event_logcat.txt"; a new date yields a new name, and logLoop uses that to detect
     * rollover.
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
     * Only the directory is made here; the file itself is left to logcat's -f option.
     */
    private boolean initEnv(){
        Logger2.log(TAG, "initEnv:" + logDir);
        return fileHelper.makeDirs(logDir);
    }

    private synchronized Process getProcess(){
        return logcatProcess;
    }

    private synchronized void setProcess(Process value){
        logcatProcess = value;
    }

    // Restarts logcat whenever the date changes or the log file disappears
    private void logLoop(){
        // Local copy of the current process; null means the last start attempt failed.
        Process p = null;
        boolean dateChanged = false;
        while(!isRunning()){
            String currentFileName = buildFileName();
            // fileName holds the name logcat was started with, so a differing fresh name means the
            // date has rolled over.
            if(!fileName.equals(currentFileName)){
                Logger2.log(TAG, "====> lastFileName != currentFileName");
                fileName = currentFileName;
                dateChanged = true;
            }

            // On either trigger the old process is destroyed before a new one starts, so two
            // logcat instances do not write at once; startLogcat also recomputes fileName.
            if(dateChanged || !fileHelper.exists(fileName)){
                if(dateChanged){
                    Logger2.log(TAG, "++++++++++++date change++++++++++++++++++++++++++");
                }else{
                    Logger2.log(TAG, "++++++++++++file no exits++++++++++++++++++++++++++");
                }
                destroyProcess(getProcess());
                p = startLogcat();
                setProcess(p);
                dateChanged = false;
            }

            // After a failed start, the start is retried on the next pass; otherwise the loop
            // sleeps 50 SleepUtil units before polling again.
            if(p == null){
                Logger2.log(TAG, "#######logcat process == null##################");
                p = startLogcat();
                setProcess(p);
            }else{
                SleepUtil.sleep(50);
            }


        }

    }

    /**
     * Returns null when the directory cannot be made or exec throws. After a successful exec it
     * sleeps 1000 SleepUtil units before returning, so logLoop's next existence check comes after
     * logcat has had that time to create the file.
     */
    private Process startLogcat(){
        Process p = null;
        Logger2.log(TAG, "-------------excuseLogcatCmd start------------------------");
        String cmd;
        try {
            fileName = buildFileName();

            if(!initEnv()){
                Logger2.log(TAG, "===> excuseLogcatCmd initEnv error");
                return p;
            }

            // Records the selected buffer; the buffer field also sets the file name suffix.
            cmd = "logcat -b " + buffer + " -v time" + " -f " + fileName;
            Logger2.log(TAG, "logcat cmd:" + cmd);
            p = Runtime.getRuntime().exec(cmd);

        } catch (IOException e) {
            e.printStackTrace();
            return  p;
        }

        SleepUtil.sleep(1000);
        Logger2.log(TAG, "===========excuseLogcatCmd end=============================");
        return p;
    }

    /**
     * Accepts null, so it can be called before any process has started.
     */
    private synchronized void destroyProcess(Process p){
        if(p != null){
            Logger2.log(TAG, "destory logcat process");
            p.destroy();
        }
    }

    /**
     * Kills old logcat processes before the directory check; it returns true only after logLoop
     * ends, which happens when stop sets running back to true.
     */
    private boolean startLogging() {
        if(!isRunning()){
            Logger2.log(TAG, "a app have start logcat.please stop it first");
            return false;
        }
        killOldLogcat();

        if(!initEnv()){
            Logger2.log(TAG, "init file env error");
            return false;
        }
        setRunning(false);
        fileName = buildFileName();
        Logger2.log(TAG, "start logcat " + buffer + ":" + fileName);

        logLoop();

        return true;
    }

    /**
     * A pid already in killedPids is skipped rather than retried.
     */
    private void killOldLogcat(){
        List<String> pids = listPids("logcat");
        for(String pidEntry : pids){
            if(!killedPids.contains(pidEntry)){
                killPid(Integer.parseInt(pidEntry));
            }

        }
    }

    // Tries up to five times; a pid that survives is remembered and skipped later
    private void killPid(int pid){
        // killed starts true and is recomputed after each kill attempt from a fresh ps listing.
        boolean killed = true;
        for(int i=0;i<5;i++){
            Logger2.log(TAG, "====> logcat pid:" + pid);
            android.os.Process.killProcess(pid);
            List<String> pids = listPids("logcat");
            // When the list is non-empty, killed ends false exactly when the pid is still listed,
            // because a match breaks the scan right after setting false.
            for(String pidEntry : pids){
                if(pid == Integer.parseInt(pidEntry)){
                    killed = false;
                    break;
                }else{
                    killed = true;
                }
            }
            if(killed){
                break;
            }

        }

        // A pid still listed after five attempts is remembered so later calls do not try it again.
        if(!killed){
            killedPids.add("" + pid);
        }

    }

    /**
     * Runs ps and keeps lines containing key but not "shell" or "root". Bytes 10 to 15 of each
     * kept line are taken as the pid column and trimmed, so a line whose bytes 10 to 15 are "
     * 1234" yields "1234". A kept line shorter than 16 bytes makes arraycopy throw, and the catch
     * returns the pids collected so far.
     */
    private List<String> listPids(String key){
        List<String> pids = new ArrayList<String>();
        try {
            Process p = Runtime.getRuntime().exec("ps");
            BufferedReader bf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            pids.clear();
            while((line = bf.readLine()) != null){
                if(line.contains(key)){
                    Logger2.log(TAG, "PS:" + line);
                    if(!(line.contains("shell") || line.contains("root"))){
                        byte[] buffer = new byte[6];
                        System.arraycopy(line.getBytes(), 10, buffer, 0, 6);
                        String pid = new String(buffer);
                        pid = pid.trim();
                        pids.add(pid);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pids;
    }

    private synchronized boolean isRunning(){
        return this.running;
    }

    private synchronized void setRunning(boolean value){
        this.running = value;
    }

    /**
     * Returns at once; the recording loop runs on the worker thread.
     */
    public void start2(){
        launchThread();
    }

    /**
     * Destroying first and then setting the flag to true makes logLoop exit on its next check.
     */
    public void stop(){
        destroyProcess(getProcess());
        Logger2.log(TAG, "stop logcat " + buffer);
        this.running = true;
    }

    private void launchThread() {
        PidStartRunnable pidStartRunnable = new PidStartRunnable();
        Thread t = new Thread(pidStartRunnable);
        t.start();
    }

    /**
     * Runs startLogging on the worker thread, which blocks there until stop.
     */
    class PidStartRunnable implements Runnable{

        @Override
        public void run() {
            startLogging();
        }
    }

}
