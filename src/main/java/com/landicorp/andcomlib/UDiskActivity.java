/*
 * Screen for checking USB OTG and U-disk mounts. onCreate creates and registers both monitors, and
 * onDestroy unregisters them, so each register call is paired with one unregister call over the
 * activity's life. appendLog forwards text through messageHandler, which appends it plus CRLF to
 * logText on the Handler's thread.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.dcldtf.R;
import com.landicorp.usbotg.UDiskMonitor;
import com.landicorp.usbotg.UsbOtgMonitor;

/**
 * UDisk存储设备挂载测试
 */
public class UDiskActivity extends Activity {

	final private static String TAG = "landi_tag_andcomlib_UDiskActivity";
	Button triggerButton;
	EditText logText;
	UsbOtgMonitor otgManager;
	UDiskMonitor udiskManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.udisk_activity);
		otgManager = new UsbOtgMonitor(this);
		udiskManager = new UDiskMonitor(this);
		// Both monitors register before initViews, so they are active before the button can be
		// pressed.
		otgManager.register();
		udiskManager.register();
		initViews();
	}
	
	private void initViews() 
	{
		triggerButton = (Button)findViewById(R.id.udisk_check);
		logText = (EditText)findViewById(R.id.udisk_log);
		triggerButton.setOnClickListener(new UDiskActivity$2(this));
	}

	public void appendLog(String str)
	{
		// The text travels in a Bundle under TAG, the same key handleMessage reads.
		Message msg = new Message();
		Bundle bundle= new Bundle();
		bundle.putString(TAG, str);
		msg.setData(bundle );
		messageHandler.sendMessage(msg);
	}
	
	Handler messageHandler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			String infoString = msg.getData().getString(TAG);
				infoString+="\r\n";
			logText.append(infoString);
			logText.invalidate();
		}
 		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		otgManager.unregister();
		udiskManager.unregister();
	}
	
}
