// Stand-in for the identity SDK's ID-photo screen: takes a photo with the system camera.
package com.alibaba.security.rp.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class RPTakePhotoActivity extends Activity {

    private static final String TAG = "RPTakePhotoActivity";

    public static String b() {
        return TAG;
    }

    /** Shutter: asks the system camera for a picture. */
    public void a() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }
}
