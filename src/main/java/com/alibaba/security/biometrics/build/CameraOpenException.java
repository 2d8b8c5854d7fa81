/*
 * Checked exception with a fixed message and no cause.
 */
package com.alibaba.security.biometrics.build;

/**
 * 摄像头打开失败
 */
public class CameraOpenException extends Exception {
    public CameraOpenException() {
        super("camera open failed");
    }
}
