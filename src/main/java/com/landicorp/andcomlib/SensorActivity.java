/*
 * Screen that shows a SensorView as its whole content. SensorPollThread, while running is true,
 * reads the four sensor wrappers once a second and sends the combined text to a Handler. That
 * Handler writes the text into statusView on the thread that created it.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.landicorp.sensor.AccelerometerSensor;
import com.landicorp.sensor.MagneticSensor;
import com.landicorp.sensor.OrientationSensor;
import com.landicorp.sensor.ProximitySensor;
import com.landicorp.sensor.SensorView;
import com.landicorp.system.SystemInfo;

public class SensorActivity extends Activity 
{

	final private static String TAG = "landi_tag_andcomlib_SensorActivity";
	AccelerometerSensor accelerometer;
	MagneticSensor magnetometer;
	ProximitySensor proximity;
	OrientationSensor orientation;
	SensorView sensorView;
	TextView statusView;
	/**
	 * Loop flag read by SensorPollThread; it starts false, and the thread stops at its next check
	 * once the flag is false.
	 */
	boolean running =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The display width is passed for both dimensions, so the view is square.
		sensorView = new SensorView(this,SystemInfo.getDisplayWidth(this),SystemInfo.getDisplayWidth(this));
		setContentView(sensorView);
	}

	class SensorPollThread extends Thread
	{
		@Override
		public void run() 
		{
			while (running) 
			{
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				Message msg = new Message();
				Bundle bundle= new Bundle();
				// All four readings are joined into one string under TAG, the key handleMessage
				// reads back.
				bundle.putString(TAG, "Accelerometer" + accelerometer.getReading() + ";\r\n magnetic："+magnetometer.getReading()+";\r\n proximity "+proximity.getReading()+";\r\n orientation "+orientation.getReading());
				msg.setData(bundle );
				messageHandler.sendMessage(msg);
			}
		}
	}
	
	Handler messageHandler = new Handler()
	{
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
