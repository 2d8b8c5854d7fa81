/*
 * Starts the card-scanning CaptureActivity for a result under REQUEST_SCAN. Once doDestroy has
 * dropped the activity reference, later doScan calls do nothing.
 */
package com.bravavik.newkabao.view.utils;

import android.app.Activity;
import android.content.Intent;

import com.turui.bank.ocr.CaptureActivity;

/**
 * 银行卡号扫描：打开识别页面，结果（resultCode 1，extra "cardinfo"）回到调用页面的 onActivityResult
 */
public class CardNumScanUtil {

    public static final int REQUEST_SCAN = 0x51;

    private Activity activity;

    public CardNumScanUtil(Activity activity) {
        this.activity = activity;
    }

    public void doScan() {
        if (activity == null) return;
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
    }

    public void doDestroy() {
        activity = null;
    }
}
