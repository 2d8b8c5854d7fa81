// Stand-in for Baidu's search SDK (not served): answers reach their listener on the main thread, after the call returns.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public final class Answers {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Answers() {
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }
}
