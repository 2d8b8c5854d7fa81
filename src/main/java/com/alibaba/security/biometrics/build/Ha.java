/*
 * Environment check that requires a back-facing camera; the checks themselves live in Fa.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;

/**
 * 后置摄像头检测的环境检查
 */
public class Ha extends Fa {
    public Ha(Context context) {
        super(context);
    }

    @Override
    protected int facing() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }
}
