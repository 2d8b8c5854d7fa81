/*
 * Resolves an image path off the UI thread through ua.a and reports to the callback: the path and
 * then a success status, or only a failure status.
 */
package com.alibaba.security.rp.build;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.security.rp.activity.RPTakePhotoActivity;

public class k extends AsyncTask<String, Void, Void> {

    public final RPTakePhotoActivity b;
    public final Aa a;

    public k(RPTakePhotoActivity activity, Aa callback) {
        this.b = activity;
        this.a = callback;
    }

    @Override
    public Void doInBackground(String... params) {
        // Only params[0] is read, so running the task with no arguments throws here.
        String imagePath = ua.a(params[0], this.b);
        Log.i(RPTakePhotoActivity.b(), "imagePathSync:" + imagePath);
        // Null and empty paths both count as failure.
        if (!TextUtils.isEmpty(imagePath)) {
            this.a.a(imagePath);
            this.a.a(Aa.a_2.UPLOAD_SUCCCESSED);
        } else {
            this.a.a(Aa.a_2.UPLOAD_FAILED);
        }
        return null;
    }
}
