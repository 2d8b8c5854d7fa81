/*
 * Camera control used by the detection screen. A caller opens a camera with a frame callback,
 * starts preview on a surface, reads the parameters, and finally stops the camera.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public interface CameraAdapter {
    void startPreview(SurfaceHolder holder, float previewRate);

    Camera.Parameters getParameters();

    void stopCamera();

    void openCamera(Context context, CameraAdapter.CameraCallback cb);

    boolean isOpen();

    /**
     * Has no methods; PreviewFrameCallback casts the instance it receives to
     * PreviewCallbackAdapter before using it.
     */
    interface CameraCallback {
    }
}
