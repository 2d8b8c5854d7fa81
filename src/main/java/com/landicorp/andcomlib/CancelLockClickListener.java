/*
 * On click, disables the keyguard through the activity's screen controller and records that step
 * in the activity's log.
 */
package com.landicorp.andcomlib;

import android.view.View;

class CancelLockClickListener implements View.OnClickListener {
	final SystemActivity activity;

	CancelLockClickListener(SystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.screenController.disableKeyguard();
		activity.appendLog("取消锁屏");
	}
}
