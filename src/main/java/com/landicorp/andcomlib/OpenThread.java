/*
 * Enables Bluetooth on a worker thread and posts a starting message and then the boolean result of
 * setEnabled.
 */
package com.landicorp.andcomlib;

class OpenThread extends Thread{
	final OpenClickListener listener;

	OpenThread(OpenClickListener listener) {
		super();
		this.listener = listener;
	}
	@Override
	public void run(){
		super.run();
		listener.activity.showMessage("蓝牙打开中...");
		boolean b = listener.activity.bluetooth.setEnabled(true, true);
		listener.activity.showMessage("蓝牙打开:"+b);
	}
}
