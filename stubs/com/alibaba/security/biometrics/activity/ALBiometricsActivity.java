// Stand-in for the biometrics SDK's face-detection screen.
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.build.na;

public class ALBiometricsActivity extends Activity {

    /** The session being shown. */
    public static na a;

    public static void a(Context context, String key, na manager) {
        a = manager;
        Intent intent = new Intent(context, ALBiometricsActivity.class);
        intent.putExtra("key", key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static ALBiometricsEventListener getCallback(ALBiometricsActivity activity) {
        return a == null ? null : a.b;
    }

    /** Ends the screen with the result code. */
    public void exit(int code) {
        setResult(code);
    }
}
