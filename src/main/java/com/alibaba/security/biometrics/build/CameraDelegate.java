/*
 * Forwards camera calls to an optional delegate adapter; while the delegate is unset, each call
 * does nothing or returns null or false. openCamera and startPreview catch and print any Throwable
 * the delegate throws, while stopCamera, getParameters and isOpen let exceptions reach the caller.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraDelegate implements CameraAdapter {

    /**
     * Public and set from outside; it may be null or swapped at any time, so every method checks
     * it on each call.
     */
    public CameraAdapter delegate;

    @Override
    public void openCamera(Context context, CameraCallback callback) {
        try {
            if (delegate != null) {
                delegate.openCamera(context, callback);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public Camera.Parameters getParameters() {
        return delegate != null ? delegate.getParameters() : null;
    }

    @Override
    public void stopCamera() {
        if (delegate != null) {
            delegate.stopCamera();
        }
    }

    @Override
    public void startPreview(SurfaceHolder holder, float focusExposyreMeteringX) {
        try {
            if (delegate != null) {
                delegate.startPreview(holder, focusExposyreMeteringX);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean isOpen() {
        return delegate != null ? delegate.isOpen() : false;
    }
}
