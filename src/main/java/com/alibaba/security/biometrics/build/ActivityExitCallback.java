/*
 * Handles the confirming button of a dialog on the biometrics activity. It dismisses the dialog,
 * passes 159 to the activity's exit, tells the registered callback that the user cancelled, and
 * then finishes the activity. Any Throwable along the way is logged and reported instead of
 * propagating.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;

public class ActivityExitCallback implements BiometricsAlertDialog.DismissCallback {

    /** 赋值后的Activity */
    public final ALBiometricsActivity activity;

    /**
     * 赋值属性后构建对象
     * @param paramALBiometricsActivity Activity
     */
    public ActivityExitCallback(ALBiometricsActivity paramALBiometricsActivity) {

        activity = paramALBiometricsActivity;
    }

    /**
     * 关闭对话框, 通知用户取消并结束页面
     * @param dialog 被点击的对话框
     */
    @Override
    public void onDismiss(Dialog dialog) {

        try {//先关闭对话框
            dialog.dismiss();
            activity.exit(159);
            // 结束前通知业务侧用户取消
            if (ALBiometricsActivity.getCallback(activity)!=null){
                ALBiometricsActivity.getCallback(activity).onUserCancel();
            }
            // finish runs only after exit and the cancel notification have returned, so listeners
            // still see a live activity. If an earlier step throws, finish is skipped and only the
            // catch block runs.
            activity.finish();
        } catch (final Throwable mainThrowable) {
            Logger2.log("ALBiometricsActivity", mainThrowable);
            ErrorReporter.getInstance().report(mainThrowable);
        }

    }
}
