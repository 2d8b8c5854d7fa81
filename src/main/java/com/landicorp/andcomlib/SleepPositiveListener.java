/*
 * On Yes, parses the dialog text as whole seconds and passes it to the screen controller's
 * screen-off timeout setter.
 */
package com.landicorp.andcomlib;

import android.content.DialogInterface;
import android.widget.EditText;

class SleepPositiveListener implements DialogInterface.OnClickListener {

	final SleepClickListener listener;
	final EditText text;

	SleepPositiveListener(SleepClickListener listener , EditText text) {
		this.listener = listener; 
		this.text = text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String waitTime = text.getText().toString();
		// Empty and non-numeric input, such as "30s" or "1.5", is ignored silently, and no setter
		// is called.
		if( !( waitTime.equals("") ) ){
			int seconds;
			try {
				seconds = Integer.parseInt(waitTime);
			} catch (NumberFormatException e) {
				return;
			}
			listener.activity.screenController.setScreenOffTimeout(seconds);
		}
	}
}
