package com.landicorp.testframe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Scrolling text view that a test screen prints its log lines into.
 */
public class LogView extends TextView {

    public LogView(Context context) {
        super(context);
    }

    public LogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Appends one line; callable from any thread, the text is set on the view's thread. */
    public void appendLog(final String line) {
        post(new Runnable() {
            @Override
            public void run() {
                append(line + "\r\n");
            }
        });
    }
}
