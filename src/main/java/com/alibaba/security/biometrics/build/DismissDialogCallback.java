/*
 * Dialog callback that closes the dialog and does nothing more; the activity passed to the
 * constructor is not stored.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;

public class DismissDialogCallback implements BiometricsAlertDialog.SimpleDismissCallback {

    public DismissDialogCallback(ALBiometricsActivity paramALBiometricsActivity) {

    }

    // 只关闭对话框
    @Override
    public void onDismiss(Dialog dialog) {

        dialog.dismiss();
    }
}
