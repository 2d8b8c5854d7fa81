/*
 * Shows no screen of its own: on creation it asks the system for any image content, then hands the
 * chosen uri back to its caller and finishes. FILE_ROOT_PATH is the external storage root, used by
 * BitmapUtil.
 */
package com.zenmeno.photolib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

/**
 * 从相册取一张图片，把它的uri作为结果返回
 */
public class GetSimplePhotoActivity extends Activity {

    /** 图片保存的根目录 */
    public static final String FILE_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled pick, or missing data gives RESULT_CANCELED, so the
        // caller gets either RESULT_OK with a uri or a cancel; finish runs in both cases.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
