/*
 * Builds a vertical layout in code: a command field prefilled with a getprop query, a run button,
 * and a scrolling output view. Each click echoes the command with a "$ " prefix. It then runs the
 * command on a new thread and streams the output lines, followed by the exit code, through
 * appendLog. appendLog writes to Logger2 and posts each line to the view on the main looper.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landicorp.log.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * "Local Adb": runs a shell command on the device itself, as "adb shell" would from a PC, and
 * shows what the command prints and its exit code.
 */
public class LocalAdbTest extends Activity {
    private static final String TAG = "landi_tag_andcomlib_LocalAdbTest";
    EditText commandInput;
    TextView outputView;
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout base = new LinearLayout(this);
        base.setOrientation(LinearLayout.VERTICAL);
        commandInput = new EditText(this);
        commandInput.setText("getprop ro.product.model");
        Button runButton = new Button(this);
        runButton.setText("run");
        // The text is read at click time. Every click starts its own thread, so quick repeated
        // clicks can interleave the output of several runs.
        runButton.setOnClickListener(v -> runCommand(commandInput.getText().toString()));
        outputView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(outputView);
        base.addView(commandInput);
        base.addView(runButton);
        base.addView(scrollView);
        setContentView(base);
    }

    /** Runs the command on a worker thread; each output line and the exit code go to the screen. */
    void runCommand(final String command) {
        appendLog("$ " + command);
        new Thread() {
            @Override
            public void run() {
                try {
                    // "sh -c" hands the whole text to the shell, so pipes, quotes and redirects
                    // work. redirectErrorStream merges stderr into stdout, letting one reader see
                    // both streams.
                    Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // readLine returns null once the process closes its output, normally when it
                    // exits.
                    while ((line = reader.readLine()) != null) {
                        appendLog(line);
                    }
                    // waitFor is called only after the output has been drained, so a process with
                    // a full pipe is not left waiting on an unread stream. A shell reports 0 for
                    // success and, for example, 127 for a command it cannot find.
                    appendLog("exit:" + process.waitFor());
                } catch (IOException | InterruptedException e) {
                    // If the shell cannot start or reading fails, the error message is shown
                    // instead of an exit line.
                    appendLog("error:" + e.getMessage());
                }
            }
        }.start();
    }

    void appendLog(final String line) {
        Logger2.log(TAG, line);
        // Posted to the main looper, because the worker thread may not change the TextView.
        uiHandler.post(() -> outputView.append(line + "\n"));
    }
}
