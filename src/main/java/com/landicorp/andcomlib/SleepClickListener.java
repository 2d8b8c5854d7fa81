/*
 * Shows a dialog with a text field on click. Yes passes that field to a listener that parses it as
 * seconds and sets the screen-off timeout through the controller, while No does nothing.
 */
package com.landicorp.andcomlib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class SleepClickListener implements View.OnClickListener{
	final SystemActivity activity;
	
	SleepClickListener(SystemActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		EditText editText = new EditText(activity);
		new AlertDialog.Builder(activity)
		.setTitle("休眠")
		.setMessage("设置进入休眠时间")
		.setView(editText)
		.setNegativeButton("No", new SleepNegativeListener(this))
		.setPositiveButton("Yes", new SleepPositiveListener( this, editText))
		.show();
	}
}
