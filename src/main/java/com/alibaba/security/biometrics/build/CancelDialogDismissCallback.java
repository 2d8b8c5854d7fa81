/*
 * Handles the cancel button of the exit confirmation dialog by closing it only, so detection goes
 * on; the listener passed to the constructor is not kept.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

public class CancelDialogDismissCallback implements BiometricsAlertDialog.SimpleDismissCallback {

    public CancelDialogDismissCallback(TitleBarBackClickListener titleBarBackClickListener) {

    }


    @Override
    public void onDismiss(Dialog dialog) {
        // 关闭对话框
        dialog.dismiss();
    }
}
