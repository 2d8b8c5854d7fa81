/*
 * Handles the exit button of the confirmation dialog that TitleBarBackClickListener opens. It
 * closes the dialog when one is given, then asks the title bar widget's DetectController to exit.
 * The widget is reached through the owning listener, and any Throwable is logged and reported
 * rather than thrown.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;

public class ExitDialogConfirmCallback implements BiometricsAlertDialog.DismissCallback {

    /** 持有titleBarBackClickListener的引用 */
    public final TitleBarBackClickListener owner;

    /**
     * 构建退出确认回调
     * @param titleBarBackClickListener 标题栏点击监听器
     */
    public ExitDialogConfirmCallback(TitleBarBackClickListener titleBarBackClickListener) {

        owner = titleBarBackClickListener;
    }

    /**
     * 退出确认: 先关闭对话框, 再通知检测控制器退出
     * @param dialog 被点击的对话框, 可为空
     */
    @Override
    public void onDismiss(Dialog dialog) {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
            // When the title bar has no callback, no exit happens, but the dialog has still been
            // closed.
            if (TitleBarWidget.getCallback(owner.widget) != null) {
                ((DetectController) TitleBarWidget.getCallback(owner.widget)).onExit();
            }
        } catch (final Throwable mainThrowable) {

            Logger2.log("TitleBarWidget", mainThrowable);
            ErrorReporter.getInstance().report(mainThrowable);
        }
    }
}
