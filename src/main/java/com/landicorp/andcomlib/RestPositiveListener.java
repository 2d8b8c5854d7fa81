/*
 * On Yes, parses the dialog text as seconds and starts a thread that passes it to the screen
 * controller's RTC alarm setter.
 */
package com.landicorp.andcomlib;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

class RestPositiveListener implements DialogInterface.OnClickListener {

	final RestClickListener listener;
	final EditText text;

	RestPositiveListener(RestClickListener listener , EditText text) {
		this.listener = listener; 
		this.text = text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String waitTime = text.getText().toString();
		if( !( waitTime.equals("") ) ){
			final int seconds;
			try {
				seconds = Integer.parseInt(waitTime);
			} catch (NumberFormatException e) {
				Log.e("landi_tag_andcomlib_systemActivity" , "invalid wait time: " + waitTime);
				return;
			}

			// The thread runs off the UI thread and makes ten setRtcAlarm calls, with count going
			// from 0 to 9, each using the same seconds and 3, then logs a separator line.
			new Thread(){
				@Override
				public void run() {
					super.run();
					int count = 0;
					while(count<10){
						listener.activity.screenController.setRtcAlarm(seconds, 3);
						count++;
					}
					Log.i("landi_tag_andcomlib_systemActivity" , "--------------------");
				};
			}.start();
		}
	}
}
