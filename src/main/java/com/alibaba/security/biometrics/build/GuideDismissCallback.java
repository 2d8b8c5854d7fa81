/*
 * Single-method callback with no arguments or result.
 */
package com.alibaba.security.biometrics.build;

/**
 * 引导视图消失的回调
 */
public interface GuideDismissCallback {
    void onDismiss();
}
