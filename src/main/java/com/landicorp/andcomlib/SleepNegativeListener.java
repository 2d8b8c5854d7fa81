/*
 * Handles the sleep dialog's No button with an empty body, so pressing it only closes the dialog.
 */
package com.landicorp.andcomlib;

import android.content.DialogInterface;

class SleepNegativeListener implements DialogInterface.OnClickListener{

	final SleepClickListener listener;
	
	SleepNegativeListener(SleepClickListener listener){
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
