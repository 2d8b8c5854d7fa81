/*
 * On click, asks the activity's screen controller to release its wake lock; nothing is logged.
 */
package com.landicorp.andcomlib;

import android.view.View;

class LockClickListener implements View.OnClickListener{
	final SystemActivity activity;
	
	LockClickListener(SystemActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.screenController.releaseWakeLock();
	}
}
