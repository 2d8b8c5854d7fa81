package com.landicorp.testframe;

import android.app.Activity;
import android.os.Bundle;

import com.landicorp.log.Logger2;

/**
 * Base of the andcomlib test screens: logs the screen's lifecycle under the landi tag, so the
 * logcat recorder keeps a trace of which test screen was open when.
 */
public class AndComLibBaseActivity extends Activity {
    private static final String TAG = "landi_tag_andcomlib_BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged after super.onCreate; getSimpleName gives the subclass name, so each screen is
        // told apart.
        Logger2.log(TAG, getClass().getSimpleName() + " onCreate");
    }

    @Override
    protected void onDestroy() {
        // Logged before super.onDestroy, mirroring the order in onCreate.
        Logger2.log(TAG, getClass().getSimpleName() + " onDestroy");
        super.onDestroy();
    }
}
