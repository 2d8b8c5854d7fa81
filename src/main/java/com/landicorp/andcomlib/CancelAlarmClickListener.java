/*
 * On click, cancels the alarm through the activity's screen controller, then records the
 * cancellation in the activity's log.
 */
package com.landicorp.andcomlib;

import android.view.View;

class CancelAlarmClickListener implements View.OnClickListener{
	final SystemActivity activity;
	
	CancelAlarmClickListener(SystemActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.screenController.cancelAlarm();
		activity.appendLog("取消闹钟");
	}
}
