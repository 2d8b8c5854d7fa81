/*
 * Handles the rest dialog's No button with an empty body, so pressing it only closes the dialog.
 */
package com.landicorp.andcomlib;

import android.content.DialogInterface;

class RestNegativeListener implements DialogInterface.OnClickListener{

	final RestClickListener listener;
	
	RestNegativeListener(RestClickListener listener){
		this.listener = listener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
