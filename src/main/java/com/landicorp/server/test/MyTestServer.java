/*
 * A test service that logs and toasts each lifecycle callback. Every start command spawns a thread
 * that logs an increasing counter once a second until onDestroy sets the shared stopped flag. It
 * then broadcasts a "debug" intent and asks the system to keep the service started.
 */
package com.landicorp.server.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.landicorp.log.Logger2;

public class MyTestServer extends Service {
	
	private static final String logTag = "landi_tag_andcomlib_MyTestServer"; 
	
	boolean stopped = false;

	@Override
	public IBinder onBind(Intent intent) {
		Logger2.debug(logTag, "onBind");
		// Returning null means no client can bind; the service is used only through start
		// requests.
		return null;
	}
	
	
	@Override
	public void onCreate() {
		Logger2.debug(logTag, "onCreate");
		Toast.makeText(this, "onCreate", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		Logger2.debug(logTag, "onDestroy");
		// Each counter thread sees this at its next one-second check and leaves its loop.
		stopped = true;
		Toast.makeText(this, "onDestroy", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger2.debug(logTag, "onStart");
		Toast.makeText(this, "onStart", Toast.LENGTH_SHORT).show();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger2.debug(logTag, "onStartCommand");
		Toast.makeText(this, "onStartCommand", Toast.LENGTH_SHORT).show();
		new Thread() {
			public void run() {
				super.run();
				// Each new start clears the flag, so a thread started after a destroy runs again.
				stopped = false;
				int i = 0;
				while (!stopped) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
					Logger2.info(logTag, "########" + i + "#########");
				}
			}
		}.start();
		this.sendBroadcast(new Intent("debug"));
		// START_STICKY makes the system recreate the service if its process is killed while
		// started.
		return Service.START_STICKY;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Logger2.debug(logTag, "onUnbind");
		return super.onUnbind(intent);
	}
	
}
