/*
 * Plain holder of three camera values, with no checks and zero defaults.
 */
package com.alibaba.security.biometrics.build;

/**
 * 摄像头参数：期望的宽、高和预览比例
 */
public class CameraConfig {
    public int width;
    public int height;
    public float previewRate;
}
