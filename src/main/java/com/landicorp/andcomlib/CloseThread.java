/*
 * Turns Bluetooth off on a worker thread, posts messages before and after, and clears the server
 * field so a later start builds a new one.
 */
package com.landicorp.andcomlib;

class CloseThread extends Thread{
	final CloseClickListener listener;

	CloseThread(CloseClickListener listener) {
		super();
		this.listener = listener;
	}
	@Override
	public void run(){
		super.run();
		listener.activity.showMessage("蓝牙关闭中...");
		boolean b = listener.activity.bluetooth.setEnabled(false, true);
		listener.activity.showMessage("蓝牙关闭:"+b);
		listener.activity.server=null;
	}
}
