/*
 * Sets the given listener back as the click handler of the retry button on the widget that
 * listener holds, so the button responds again once this has run.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;

/**
 * 点击处理后重新挂上重试按钮的监听
 */
public class RetryClickResetRunnable implements Runnable {

    private final DetectActionResultClickListener listener;

    public RetryClickResetRunnable(DetectActionResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DetectActionResultWidget.getRetryButton(listener.widget).setOnClickListener(listener);
    }
}
