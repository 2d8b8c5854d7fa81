/*
 * Shows a dialog with a text field on click. Yes hands that field to a listener that parses it as
 * seconds and sets an alarm through the activity's screen controller, while No does nothing.
 */
package com.landicorp.andcomlib;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class AlarmClickListener implements View.OnClickListener {
	final SystemActivity activity;
	
	AlarmClickListener(SystemActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		EditText editText = new EditText(activity);
		new AlertDialog.Builder(activity)
		.setTitle("闹钟")
		.setMessage("设置闹钟点亮屏幕时间")
		.setView(editText)
		.setNegativeButton("No", new AlarmNegativeListener(this))
		.setPositiveButton("Yes", new AlarmPositiveListener(this , editText))
		.show();
	}
}
