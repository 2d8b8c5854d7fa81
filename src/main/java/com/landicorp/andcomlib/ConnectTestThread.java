/*
 * Runs the activity's blocking 50-round connect, send and compare test off the UI thread.
 */
package com.landicorp.andcomlib;

class ConnectTestThread extends Thread{
	final ConnectTestClickListener listener;

	ConnectTestThread(ConnectTestClickListener listener) {
		super();
		this.listener = listener;
	}
	@Override
	public void run(){
		super.run();
		listener.activity.runConnectTest();
	}
}
