/*
 * Runs device checks before detection in a fixed order: x86 ABI, then a camera with the subclass's
 * facing, then camera permission. It stops at the first failure and stores that failure's reason
 * code. a() returns the reason from the last check, which is 0 after a pass or before any check.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

/**
 * 检测前的设备环境检查；不通过时 a() 给出原因码
 */
public abstract class Fa {

    /** 不支持x86设备 */
    public static final int REASON_X86 = 171;
    /** 没有所需朝向的摄像头 */
    public static final int REASON_NO_CAMERA = 172;
    /** 没有摄像头权限 */
    public static final int REASON_NO_PERMISSION = 173;

    protected final Context context;
    private int reason = 0;

    public Fa(Context context) {
        this.context = context;
    }

    /** 需要的摄像头朝向 */
    protected abstract int facing();

    public boolean a(boolean supportX86) {
        // Only the primary ABI is tested. An empty list gives "", which never matches, and
        // "x86_64" also matches the prefix.
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        if (!supportX86 && abi.startsWith("x86")) {
            reason = REASON_X86;
            return false;
        }
        boolean found = false;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing()) {
                found = true;
                break;
            }
        }
        if (!found) {
            reason = REASON_NO_CAMERA;
            return false;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            reason = REASON_NO_PERMISSION;
            return false;
        }
        // Reset here so a pass after an earlier failure reports 0.
        reason = 0;
        return true;
    }

    public int a() {
        return reason;
    }
}
