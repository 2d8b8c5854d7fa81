// Stand-in for the biometrics SDK's camera frame consumer.
package com.alibaba.security.biometrics.service.camera;

import android.hardware.Camera;

public interface ALBiometricsPreviewCallback {
    void onPreviewFrame(byte[] data, Camera camera);
}
