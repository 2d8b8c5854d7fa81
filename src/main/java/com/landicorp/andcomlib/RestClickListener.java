/*
 * Shows a dialog with a text field on click. Yes hands that field to a listener that parses it as
 * seconds and makes repeated RTC alarm calls on a background thread, while No does nothing.
 */
package com.landicorp.andcomlib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class RestClickListener implements View.OnClickListener{
	
	final SystemActivity activity;
	
	RestClickListener(SystemActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		EditText editText = new EditText(activity);
		new AlertDialog.Builder(activity)
		.setTitle("休眠")
		.setMessage("设置屏幕休眠时间")
		.setView(editText)
		.setNegativeButton("No", new RestNegativeListener(this))
		.setPositiveButton("Yes", new RestPositiveListener( this, editText))
		.show();
	}
}
