/*
 * Bonds with the device at activity.address on a worker thread, posting a pairing message and then
 * the boolean result from bondDevice.
 */
package com.landicorp.andcomlib;

class PairThread extends Thread{
	final PairClickListener listener;

	PairThread(PairClickListener listener) {
		super();
		this.listener = listener;
	}
	@Override
	public void run(){
		super.run();
		listener.activity.showMessage("配对中...");
		boolean b = listener.activity.bluetooth.bondDevice(listener.activity.address,true);
		listener.activity.showMessage("配对："+b);
	}
}
