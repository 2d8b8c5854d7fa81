/*
 * Drives an android.hardware.Camera through the CameraAdapter contract. openCamera picks the back
 * or front camera according to CameraOrientationHelper.isBackFacing, opens it, and attaches a
 * PreviewFrameCallback that forwards frames to the caller's callback. startPreview then sets
 * picture size, preview size, display orientation and focus mode, attaches the SurfaceHolder and
 * starts preview; stopCamera tears everything down. The camera and previewing fields are shared
 * state, so startPreview does nothing until openCamera has set camera. Failures leave openCamera
 * and startPreview as the original Throwable through rethrow.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.service.util.CamParaUtil;

import java.util.List;

public class CameraAdapterImpl implements CameraAdapter {
    /**
     * Set true only at the end of a successful startPreview and reset in stopCamera; while true,
     * startPreview returns without reconfiguring.
     */
    public boolean previewing = false;
    /**
     * Null until openCamera succeeds and again after stopCamera; isOpen, getParameters and
     * startPreview all test it.
     */
    public Camera camera;
    /**
     * Last parameters read from the camera, refreshed by both getParameters and startPreview.
     */
    public Camera.Parameters parameters;
    public Camera.Size pictureSize;
    public Camera.Size previewSize;
    /**
     * Index handed to Camera.open, or -1 when no camera with the wanted facing exists.
     */
    public int cameraId;
    public Context context;

    public CameraAdapterImpl(CameraConfig cameraConfig) {
        new CameraHelper(this);
        int width = cameraConfig.width;
        int height = cameraConfig.height;
        float previewRate = cameraConfig.previewRate;
    }


    @Override
    public void openCamera(Context context, CameraCallback cb) {
        try {
            Logger2.log("HalCameraAdapter", "openCamera", "start ...");
            this.context = context;

            if (CameraOrientationHelper.isBackFacing()) {// 打开后置摄像头
                Logger2.log("HalCameraAdapter", "findBackFacingCamera", "start ...");
                int foundId;
                // On API level 8 or below no lookup happens and -1 sends openCamera to its failure
                // branch.
                if (Build.VERSION.SDK_INT > 8) {
                    // In the Android API, CameraInfo facing 0 is CAMERA_FACING_BACK and 1 is
                    // CAMERA_FACING_FRONT.
                    foundId = findFacingCamera(0);
                } else {
                    foundId = -1;
                }
                Logger2.log("HalCameraAdapter", "findBackFacingCamera", "... end --cameraId: " + foundId);
                cameraId = foundId;
            } else { // 打开前置摄像头
                Logger2.log("HalCameraAdapter", "findFrontFacingCamera", "start ...");
                int foundId;
                if (Build.VERSION.SDK_INT > 8) {
                    foundId = findFacingCamera(1);
                } else {
                    foundId = -1;
                }
                Logger2.log("HalCameraAdapter", "findFrontFacingCamera", "... end --cameraId: " + foundId);
                cameraId = foundId;
            }
            // On -1 the else branch logs every camera's facing and orientation for diagnosis, then
            // throws CameraOpenException.
            if (cameraId != -1) {
                camera = Camera.open(cameraId);
                if (camera != null) {
                    // From here on, each preview frame passes through PreviewFrameCallback, which
                    // filters by detection state before reaching cb.
                    camera.setPreviewCallback(new PreviewFrameCallback(this, cb));
                }
                Logger2.log("HalCameraAdapter", "openCamera", "... end");
            } else {
                Logger2.log("HalCameraAdapter", "... open camera fail");
                Logger2.log("HalCameraAdapter", "... Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);
                Camera.CameraInfo cameraInfo;
                int cameraNum = Camera.getNumberOfCameras();
                for (int i = 0; i < cameraNum; i++) {
                    cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    Logger2.log("HalCameraAdapter", "... Camera:" + i + "face(b:0, f:1)=" + cameraInfo.facing + ", oriention="
                      + cameraInfo.orientation + " [" + cameraInfo + "]");
                }
                throw new CameraOpenException();
            }
        } catch (Throwable thrown) {
            // rethrow passes any Throwable out unchanged, checked or not, even though openCamera
            // declares no throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public Camera.Parameters getParameters() {
        // Returns null when no camera is open; otherwise it also overwrites the cached parameters
        // field.
        if (camera != null) {
            parameters = camera.getParameters();
            return parameters;
        } else {
            return null;
        }
    }

    @Override
    public void stopCamera() {
        Logger2.log("HalCameraAdapter", "stopCamera", "start ...");
        if (null != camera) {
            // Preview is stopped and both preview callbacks are cleared before release, so no
            // further frames reach PreviewFrameCallback for a released camera.
            try {
                camera.stopPreview();
                camera.setOneShotPreviewCallback(null);
                camera.setPreviewCallback(null);
                previewing = false;
                camera.release();
            } catch (Exception ex) {
                Logger2.log("HalCameraAdapter", ex);
            } finally {
                // camera is nulled even when a step above throws, so isOpen reports false and a
                // later openCamera starts from scratch.
                camera = null;
            }
        }
        Logger2.log("HalCameraAdapter", "stopCamera", "... end");
    }

    @Override
    public void startPreview(SurfaceHolder holder, float previewRate) {
        try {
            Logger2.log("HalCameraAdapter", "startPreview", "start ... --previewRate: " + previewRate);

            // A repeated call while previewing returns at once; when camera is null, nothing is
            // configured and previewing stays false.
            if (previewing) {
                return;
            }
            if (null != camera) {
                parameters = camera.getParameters();
                if (parameters == null) {
                    throw new CameraOpenException();
                }
                parameters.setPictureFormat(ImageFormat.JPEG);

                //setPictureSize
                Logger2.log("HalCameraAdapter", "setPictureSize", "start ... --previewRate: " + previewRate);
                if (null != parameters) {
                    // CamParaUtil chooses from the supported picture sizes using previewRate and
                    // 600. The result is only stored in parameters until setParameters runs.
                    pictureSize = CamParaUtil.getInstance().getPropPictureSize(parameters.getSupportedPictureSizes(), previewRate, 600);
                    parameters.setPictureSize(pictureSize.width, pictureSize.height);
                }
                Logger2.log("HalCameraAdapter", "setPictureSize", "... end");

                //setPreviewSize
                Logger2.log("HalCameraAdapter", "setPreviewSize", "start ... --previewRate: " + previewRate);
                if (null != parameters) {
                    // The preview size is chosen the same way from the supported preview sizes,
                    // using previewRate, 540 and 300.
                    previewSize = CamParaUtil.getInstance().getPropPreviewSize(
                      parameters.getSupportedPreviewSizes(), previewRate, 540, 300);
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
                Logger2.log("HalCameraAdapter", "setPreviewSize", "... end");

                CameraOrientationHelper.getCaptureRotation(context, cameraId);
                // isCanvasFromCamera is true exactly when the front camera is in use; it goes to
                // getDisplayOrientation together with cameraId.
                boolean isCanvasFromCamera = !CameraOrientationHelper.isBackFacing();
                Logger2.log("HalCameraAdapter", "... run display --DisplayUtil.getDisplayOrientation=" + CameraOrientationHelper.getDisplayOrientation(context,isCanvasFromCamera,cameraId)
                  + " --getCaptureRotation=" + CameraOrientationHelper.getCaptureRotation(context,cameraId));
                // Display orientation is set on the camera itself, not through parameters, so it
                // takes effect independently of setParameters.
                camera.setDisplayOrientation(CameraOrientationHelper.getDisplayOrientation(context,isCanvasFromCamera,cameraId));

                // Continuous video focus is chosen when supported; otherwise the focus mode stays
                // at the device default.
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

                    }
                }
                // None of the parameter changes above reach the camera until this call, which must
                // come before the surface is attached and preview starts.
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                // Parameters are read back after preview starts and logged, so the log shows the
                // values the camera actually holds.
                Camera.Parameters paramsAfter = camera.getParameters();
                Logger2.log("HalCameraAdapter", "... paramsAfter: " + paramsAfter.flatten());
                // previewing is set last, so an exception anywhere above leaves it false and a
                // later call runs the full setup again.
                previewing = true;
            }
            Logger2.log("HalCameraAdapter", "startPreview", "... end");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the index of the first camera, scanning from 0, whose facing equals the argument, or
     * -1 if none matches or the API level is 8 or below. Example: cameras 0 = back and 1 = front
     * with facing 1 give 1.
     */
    public final int findFacingCamera(int facing) {
        Logger2.log("HalCameraAdapter", "findFacingCamera", "start ...");
        int cameraId = -1;
        // 按朝向查找摄像头, SDK 8 及以下不查找
        if (Build.VERSION.SDK_INT > 8) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    cameraId = i;
                    Logger2.debug("HalCameraAdapter", "... Camera found " + facing);
                    break;
                }
            }
        }
        Logger2.log("HalCameraAdapter", "findFacingCamera", "... end --cameraId: " + cameraId);
        return cameraId;
    }

    @Override
    public boolean isOpen() {
        return camera != null;
    }

    /** 不经声明地抛出任意异常 */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

}
