/*
 * Shows the dial test layout; onCreate only inflates dial_test_activity and sets no listeners or
 * state.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;

import com.dcldtf.R;

/**
 * 拨打测试电话
 * 
 */

public class DialTestActivity extends Activity {

	private final static String TAG = "landi_tag_dialTestActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dial_test_activity);
	}

}
