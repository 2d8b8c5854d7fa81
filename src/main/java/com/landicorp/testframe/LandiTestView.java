package com.landicorp.testframe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

import com.landicorp.log.Logger2;
import com.landicorp.log.TestLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen of one field test: shows a log, runs initTest, runTest, getTestResult and finishTest on
 * a worker thread, and prints the result table when the run ends.
 */
public abstract class LandiTestView extends Activity {
    private static final String TAG = "landi_tag_andcomlib_LandiTestView";
    protected LogView logView;
    private Thread testThread;

    public abstract String getTestName();

    public abstract void initTest();

    public abstract void runTest();

    public abstract LinkedHashMap<String, LinkedHashMap<String, String>> getTestResult();

    public abstract void finishTest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTestName());
        logView = new LogView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logView);
        setContentView(scrollView);
        // Named after the test so the thread can be picked out; all test steps run on it, off the
        // main thread.
        testThread = new Thread(getTestName()) {
            @Override
            public void run() {
                executeTest();
            }
        };
        // Started on every onCreate, so a recreated activity runs the whole test again.
        testThread.start();
    }

    /** One whole run; the result table goes to the log and, line by line, to the test log file. */
    public void executeTest() {
        appendLog(getTestName() + " start", true);
        // Fixed order: results are read after runTest and before finishTest cleans up. An
        // exception in any step ends the thread, and the "end" line is never written.
        initTest();
        runTest();
        LinkedHashMap<String, LinkedHashMap<String, String>> result = getTestResult();
        // getTestResult must not return null. Insertion order of the LinkedHashMaps decides print
        // order.
        for (Map.Entry<String, LinkedHashMap<String, String>> group : result.entrySet()) {
            appendLog("[" + group.getKey() + "]", true);
            for (Map.Entry<String, String> item : group.getValue().entrySet()) {
                appendLog(item.getKey() + ": " + item.getValue(), true);
            }
        }
        finishTest();
        appendLog(getTestName() + " end", true);
    }

    public void appendLog(String res, boolean isFile) {
        // Only lines with isFile set go to the test log file; logcat still gets every line while
        // Logger2 is enabled.
        if (isFile) {
            TestLogger.log(TAG, res);
        }
        Logger2.log(TAG, res);
        // logView is null until onCreate builds it, so earlier lines reach only the logs.
        if (logView != null) {
            logView.appendLog(res);
        }
    }
}
