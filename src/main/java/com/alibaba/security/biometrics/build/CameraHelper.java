/*
 * Every new CameraHelper overwrites the static delegate's target, so the most recently constructed
 * adapter wins.
 */
package com.alibaba.security.biometrics.build;

/**
 * 保存最近创建的摄像头实现，供 {@link CameraDelegate} 转交
 */
public class CameraHelper {

    public CameraHelper(CameraAdapterImpl adapter) {
        delegate.delegate = adapter;
    }

    /** 转交到最近创建的实现 */
    public static final CameraDelegate delegate = new CameraDelegate();
}
