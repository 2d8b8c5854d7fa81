/*
 * Handles the dialog's No button with an empty body, so pressing it only closes the dialog.
 */
package com.landicorp.andcomlib;

import android.content.DialogInterface;

class AlarmNegativeListener implements DialogInterface.OnClickListener{

	final AlarmClickListener listener;
	
	AlarmNegativeListener(AlarmClickListener listener){
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
