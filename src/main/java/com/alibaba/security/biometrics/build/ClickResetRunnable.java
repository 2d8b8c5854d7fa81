/*
 * Sets the given listener back as the click handler of the confirm button on the widget that
 * listener holds, so clicks work again once this runnable has run.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionResultWidget;

/**
 * 点击处理后重新挂上确认按钮的监听，防止处理期间重复点击
 */
public class ClickResetRunnable implements Runnable {

    private final DetectActionResultIndexClickListener listener;

    public ClickResetRunnable(DetectActionResultIndexClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DetectActionResultWidget.getConfirmButton(listener.widget).setOnClickListener(listener);
    }
}
