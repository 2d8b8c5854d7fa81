/*
 * On click, reads the current screen-off timeout from the screen controller and only reports it,
 * labelled in milliseconds, in the activity's log.
 */
package com.landicorp.andcomlib;

import android.view.View;

class DelayedSleepClickListener implements View.OnClickListener {
	final SystemActivity activity;

	DelayedSleepClickListener(SystemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		int screenTime = activity.screenController.getScreenOffTimeout();
		activity.appendLog(screenTime + " ms后进休眠");
	}
}
