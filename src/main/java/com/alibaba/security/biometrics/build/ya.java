/*
 * Static flag read by CameraOrientationHelper, false until a(String) is called. For example, " 1 "
 * and "TRUE" enable it, while null, "yes" or "0" clear it.
 */
package com.alibaba.security.biometrics.build;

/**
 * 后置摄像头配置：配置为 "1" 或 "true" 时使用后置摄像头
 */
public class ya {

    private static boolean backCamera = false;

    public static void a(String cfg) {
        backCamera = cfg != null && ("1".equals(cfg.trim()) || "true".equalsIgnoreCase(cfg.trim()));
    }

    /** 是否使用后置摄像头 */
    public static boolean a() {
        return backCamera;
    }
}
