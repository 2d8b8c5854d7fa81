/*
 * A singleton that checks and requests runtime permissions for the Activity registered through
 * setListener, and reports to one shared listener. Each task method calls onGranted at once below
 * API 23, or when everything it needs is already granted. Otherwise it asks the system using its
 * own request code. The Activity passes its permission results to onRequestPermissionsResult,
 * which hands them to EasyPermissions so that the task annotated with the matching code runs again
 * once all are granted, and then calls onDenied for each denial. setListener must come before any
 * task, because on API 23 and above a task without a live Activity does nothing.
 */
package com.bravavik.newkabao.view.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.bravavik.newkabao.utlis.Logger;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    /**
     * Request codes pair each request with its annotated task; each task uses its own code, so a
     * result reruns only that task.
     */
    private static final int RC_CAMERA = 101;
    private static final int RC_LOCATION_BLUE = 102;
    private static final int RC_WRITE = 129;
    private static final int RC_CAMERA_SAVE = 130;
    private static final int RC_LOCATION_PHONE = 131;
    /**
     * Single shared instance; each setListener call replaces the listener and Activity of the
     * previous caller.
     */
    private static PermissionUtil instance;
    /**
     * 回调
     */
    public onPermissionGrantedListener listener;
    /**
     * Held weakly so a finished Activity can be collected; once it is cleared, tasks on API 23 and
     * above return without any callback.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    private PermissionUtil() {

    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void setListener(onPermissionGrantedListener listener, Activity activity) {
        this.listener = listener;
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }

    /**
     * Returns null when no Activity was registered or it has been collected.
     */
    private Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    /**
     * Runtime permission requests begin at API 23; below it, every task reports success directly.
     */
    private boolean isAndroidM() {
        if (Build.VERSION.SDK_INT >= 23) {  // Android 6.0 动态权限
            return true;
        } else
            return false;
    }

    /**
     * EasyPermissions reruns this when an RC_WRITE result grants every requested permission, and
     * the check below then reaches onGranted.
     */
    @AfterPermissionGranted(RC_WRITE)
    public void writeTask() {
        if (!isAndroidM()) {
            if (listener != null) listener.onGranted();
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        //读写权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // 已经同意过, 可以做事情
            if (listener != null) listener.onGranted();
        } else {
            //还没有申请过权限，现在去申请
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, RC_WRITE);
        }
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void cameraTask() {
        if (!isAndroidM()) {
            if (listener != null) listener.onGranted();
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // Already have permission, do the thing
            if (listener != null) listener.onGranted();
        } else {
            // Do not have permissions, request them now
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
        }
    }

    /**
     * Combines the storage pair with the camera, so onGranted needs all three permissions.
     */
    @AfterPermissionGranted(RC_CAMERA_SAVE)
    public void cameraWrite() {
        if (!isAndroidM()) {
            if (listener != null) listener.onGranted();
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // 权限已申请
            if (listener != null) listener.onGranted();
        } else {
            //等待请求权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, RC_CAMERA_SAVE);
        }
    }

    @AfterPermissionGranted(RC_LOCATION_BLUE)
    public void locationBlueTask() {
        if (!isAndroidM()) {
            if (listener != null) listener.onGranted();
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // Already have permission, do the thing
            if (listener != null) listener.onGranted();
        } else {
            // Do not have permissions, request them now
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH}, RC_LOCATION_BLUE);
        }
    }

    @AfterPermissionGranted(RC_LOCATION_PHONE)
    public void phoneStatusLocationTask() {
        if (!isAndroidM()) {
            if (listener != null) listener.onGranted();
            return;
        }
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (EasyPermissions.hasPermissions(activity, perms)) {
            // Already have permission, do the thing
            if (listener != null) listener.onGranted();
        } else {
            // Do not have permissions, request them now
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, RC_LOCATION_PHONE);
        }
    }


    /**
     * Both arrays come from the Activity's callback. EasyPermissions invokes the matching
     * annotated task on this object when every permission in the result is granted.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        Logger.d(TAG, "onPermissionsResult:" + permissions.length);
        Logger.d(TAG, "grantResults:" + grantResults.length);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // onDenied fires once per denied entry, so a result with two of three permissions denied
        // calls it twice.
        for (int i = 0; i < grantResults.length; ++i) {
            // PERMISSION_DENIED
            if (grantResults[i] != 0) {
                if (listener != null) listener.onDenied();
            }
        }
    }

    /**
     * Implemented by callers of setListener. onGranted may run synchronously inside a task call,
     * or later from onRequestPermissionsResult.
     */
    public interface onPermissionGrantedListener {

        void onGranted();

        void onDenied();

    }

}
