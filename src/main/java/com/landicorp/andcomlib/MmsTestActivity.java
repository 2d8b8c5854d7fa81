/*
 * Test screen with two buttons that send a fixed SMS and a fixed MMS through one shared MmsSender.
 * Its listener classes reach that sender through the smsSender field. onCreate creates the sender
 * before it binds views and attaches listeners. A Handler writes status text on the thread that
 * created it, fed by messages keyed by TAG.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.dcldtf.R;

public class MmsTestActivity extends Activity 
{
	
	
	final private static String TAG = "landi_tag_gpsTestActivity";
	/**
	 * Package-visible so the click listeners and the MMS send thread can reach it through the
	 * activity.
	 */
	com.landicorp.mms.MmsSender smsSender;
	Button sendSmsButton, sendMmsButton;
	TextView statusView;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms_test_activity);
		smsSender = new com.landicorp.mms.MmsSender(this);
		bindViews();
		setListeners();
	}

	private void bindViews()
	{
		statusView = (TextView)findViewById(R.id.status);
		sendSmsButton = (Button)findViewById(R.id.send_sms);
		sendMmsButton = (Button)findViewById(R.id.send_mms);
	}
	
	private void setListeners()
	{
		sendSmsButton.setOnClickListener(new MmsTestActivity$1(this));
		
		sendMmsButton.setOnClickListener(new MmsTestActivity$2(this));
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	
	
	/**
	 * Posts an empty string under TAG once per second in an endless loop; an interrupt is only
	 * logged and the loop carries on.
	 */
	class RefreshThread extends Thread
	{
		@Override
		public void run() 
		{
			while (true) 
			{
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				Message msg = new Message();
				Bundle bundle= new Bundle();
				bundle.putString(TAG, "");
				msg.setData(bundle );
				messageHandler.sendMessage(msg);
			}
		}
	}
	
	
	Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			String infoString = msg.getData().getString(TAG);
				infoString+="\r\n";
			statusView.setText(infoString);
			statusView.invalidate();
		}
 		
	};
	
}
