/*
 * Starts the activity's test server on a worker thread if none exists, and routes its status text
 * into the log view.
 */
package com.landicorp.andcomlib;

class ServerStartThread extends Thread{
	final ServerClickListener listener;

	ServerStartThread(ServerClickListener listener) {
		super();
		this.listener = listener;
	}
	@Override
	public void run(){
		super.run();
		listener.activity.showMessage("开启蓝牙服务端");
		// Creation is skipped while a server exists; CloseThread resets the field to null.
		if(listener.activity.server==null){
			listener.activity.server = listener.activity.new BluetoothServer(listener.activity);
			listener.activity.server.setStopped(false);
			listener.activity.server.listenAndReceive();
		}
	}
}
