/*
 * Camera preview callback that gates frames on the detection controller's state. The
 * CameraCallback passed in is cast to PreviewCallbackAdapter: its host is the controller and its
 * callback receives the frames. A frame is forwarded only while the controller is running and not
 * stopped. The first such frame after PHASE_INIT or PHASE_OPEN_CAMERA moves the phase to
 * PHASE_OPEN_DETECTING.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

public class PreviewFrameCallback implements Camera.PreviewCallback {
    public final CameraAdapter.CameraCallback callback;

    public PreviewFrameCallback(final CameraAdapterImpl impl, final CameraAdapter.CameraCallback callback) {
        // The CameraAdapterImpl argument is not stored.
        this.callback = callback;
    }

    /**
     * 有摄像头视频数据回调之后,做控制回调
     * @param data 回调的视频数据
     * @param camera 摄像头
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (callback != null) {
            // 拿到检测控制器, 以及当前的检测状态
            PreviewCallbackAdapter adapter = (PreviewCallbackAdapter) callback;
            // isOpenDetecting is true when the controller is stopped or not running, and in that
            // case the frame is dropped.
            boolean isOpenDetecting = DetectController.isStopped(adapter.host)
              || !DetectController.isRunning(adapter.host);
            if (!isOpenDetecting) {
                // 上一状态如果是初始化或相机刚被打开,则更新状态为相机检测状态
                DetectPhase lastPhase = DetectController.getPhase(adapter.host);
                if (lastPhase == DetectPhase.PHASE_INIT
                  || lastPhase == DetectPhase.PHASE_OPEN_CAMERA) {
                    DetectController.setPhase(adapter.host, DetectPhase.PHASE_OPEN_DETECTING);
                }
                // 更新完成后调用预览回调事件
                adapter.callback.onPreviewFrame(data, camera);
            }
        }
    }
}
