/*
 * On Yes, reads the dialog's text, parses it as whole seconds and passes it to the screen
 * controller's alarm setter.
 */
package com.landicorp.andcomlib;

import android.content.DialogInterface;
import android.widget.EditText;

class AlarmPositiveListener implements DialogInterface.OnClickListener {

	final AlarmClickListener listener;
	final EditText text;

	AlarmPositiveListener(AlarmClickListener listener , EditText text) {
		this.listener = listener; 
		this.text = text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String waitTime = text.getText().toString();
		// Empty input and non-numeric input such as "5s" are both dropped silently, so no alarm is
		// set; a signed value like "-5" parses and is passed on unchanged.
		if( !( waitTime.equals("") ) ){
			int seconds;
			try {
				seconds = Integer.parseInt(waitTime);
			} catch (NumberFormatException e) {
				return;
			}
			listener.activity.screenController.setAlarm(seconds);
		}		
	}
}
