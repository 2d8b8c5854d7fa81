package com.bravavik.newkabao.view.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Countdown for a "get code" button: while it runs, the button is hidden and a seconds label is
 * shown.
 */
public class CodeCounterUtil extends CountDownTimer {

    private TextView tv_getCode, tv_counterTip;
    Activity activity;

    /**
     * Must be called before startCounter, otherwise the views are null when they are used.
     */
    public void initCounter(Activity activity, TextView tv_getCode, TextView tv_counterTip) {
        this.tv_getCode = tv_getCode;
        this.tv_counterTip = tv_counterTip;
        this.activity = activity;
    }

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CodeCounterUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59 500 ms left shows "59s".
        tv_counterTip.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            tv_getCode.setVisibility(View.VISIBLE);
            tv_counterTip.setVisibility(View.GONE);
        });

    }

    /**
     * Hides the button before starting so the user cannot request a second code while the
     * countdown is running.
     */
    public void startCounter() {
        tv_getCode.setVisibility(View.GONE);
        tv_counterTip.setVisibility(View.VISIBLE);
        start();
    }
}
