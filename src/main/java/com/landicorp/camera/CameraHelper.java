/*
 * Reports whether the device has the camera feature, how many cameras it has and each camera's
 * info, and opens a camera by id or the default one.
 */
package com.landicorp.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.landicorp.log.Logger2;

/**
 * Thin wrappers over the static Camera API; the opened camera is kept in the camera field.
 */
public class CameraHelper {
    private static final String TAG = "landi_tag_andcomlib_Camera";
    /**
     * Holds whichever camera the latest open call returned, or null before any open.
     */
    Camera camera = null;


    //判断是否存在摄像头
    private boolean hasCamera(Context context){
        boolean isExist = false;
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            Logger2.debug(TAG, "camera is exists");
            isExist = true;
        }else{
            Logger2.debug(TAG, "camera is not exists");
            isExist = false;
        }
        return isExist;
    }

    //获取摄像头的数量
    @TargetApi(9)
    public int getCameraCount(){
        return Camera.getNumberOfCameras();
    }

    //打开指定cameraId的摄像头
    @TargetApi(9)
    public void openCamera(int cameraId){
        camera = Camera.open(cameraId);
    }
    //打开默认摄像头
    public void openDefaultCamera(){
        // The no-argument open picks the first back-facing camera and yields null when there is
        // none.
        camera = Camera.open();
    }
    //获取指定摄像头的属性
    @TargetApi(9)
    public void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo){
        Camera.getCameraInfo(cameraId,cameraInfo);
    }



}
