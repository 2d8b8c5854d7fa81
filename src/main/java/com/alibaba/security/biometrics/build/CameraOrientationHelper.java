/*
 * Combines a camera's sensor orientation, read through Camera.getCameraInfo, with the current
 * display rotation to get preview and capture angles in degrees, always in the range 0 to 359.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 摄像头方向计算
 */
public class CameraOrientationHelper {

    /** 是否使用后置摄像头，取自 {@link ya} */
    public static boolean isBackFacing() {
        return ya.a();
    }

    private static int displayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no window manager the rotation is treated as 0.
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 预览显示方向；前置摄像头画面按镜像补偿
     */
    public static int getDisplayOrientation(Context context, boolean mirrored, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayRotation(context);
        if (mirrored) {
            // Example: sensor 270 with display rotation 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0. The outer modulo keeps a 0 from becoming 360.
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        // Adding 360 before the modulo avoids a negative result. For example, sensor 90 with
        // rotation 270 gives (90-270+360)%360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 拍照图像需要旋转的角度
     */
    public static int getCaptureRotation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = displayRotation(context);
        // Here front versus back comes from the camera's own facing rather than a mirrored flag.
        // Front sensor 270 with rotation 90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
