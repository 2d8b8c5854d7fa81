/*
 * Removes the bond with activity.address on a worker thread, posting an unpairing message and then
 * the boolean from unbondDevice.
 */
package com.landicorp.andcomlib;

class UnpairThread extends Thread{
	final UnpairClickListener listener;

	UnpairThread(UnpairClickListener listener) {
		super();
		this.listener = listener;
	}
	@Override
	public void run(){
		super.run();
		listener.activity.showMessage("解配对中...");
		boolean b = listener.activity.bluetooth.unbondDevice(listener.activity.address,true);
		listener.activity.showMessage("取消蓝牙配对："+b);
	}
}
