/*
 * On click, builds a SystemUtils around the activity and asks it to install an APK from a fixed
 * path on the SD card.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.landicorp.system.SystemUtils;

class InstallClickListener implements View.OnClickListener{
	final SystemActivity activity;
	
	InstallClickListener(SystemActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		SystemUtils utils = new SystemUtils(activity);

		utils.installApk("/mnt/sdcard/S050DriverCompatibilityDemo.apk");
	}
}
