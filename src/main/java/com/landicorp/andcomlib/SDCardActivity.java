/*
 * Shows the sdcard layout and, once in onCreate, logs whether the SD card is mounted and its path
 * as a new SdCardUtil reports them.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dcldtf.R;
import com.landicorp.storage.SdCardUtil;

public class SDCardActivity extends Activity {

	private static final String TAG = "landi_tag_andcomlib_sdcard";

	com.landicorp.storage.SdCardUtil storageHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdcard_activity);

		storageHelper = new SdCardUtil();
		

		Log.i(TAG, "SD card mount:" + storageHelper.isMounted());
		Log.i(TAG, "sdcard path = " + storageHelper.getSdCardPath());

	}
}
