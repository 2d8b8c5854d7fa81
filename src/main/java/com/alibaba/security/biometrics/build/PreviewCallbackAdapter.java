/*
 * Implements the camera callback interface by holding a DetectController and a biometrics preview
 * callback in final fields; it declares no methods of its own.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.camera.ALBiometricsPreviewCallback;

public class PreviewCallbackAdapter implements CameraAdapter.CameraCallback {

    public final DetectController host;
    public final ALBiometricsPreviewCallback callback;

    public PreviewCallbackAdapter(DetectController detector, ALBiometricsPreviewCallback callback) {
        this.host = detector;
        this.callback = callback;
    }
}
