package com.gardazo.xpos.bt2mode.dbridge4;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Shared pieces of the Bluetooth bridge: logging, the event handler the connection threads post
 * to, and the data listener interface.
 */
public class BridgeHelper {

	private static final String TAG = "BridgeHelper";

	static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Receives data read from a connected device; only the first length bytes of data are valid.
	 */
	public interface DataListener {
		void onData(BridgeDevice device, byte[] data, int length);
	}

	/**
	 * Connection events posted by the connection threads: 1 connected, 2 connection lost,
	 * 32 write failed; msg.obj is the device and the data bundle carries "exception".
	 */
	static class EventHandler extends Handler {

		EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			BridgeDevice device = (BridgeDevice) msg.obj;
			switch (msg.what) {
				case 1:
					log("device connected: " + device);
					break;
				case 2:
					log("device connection lost: " + device + " " + msg.getData().getString("exception"));
					break;
				case 32:
					log("write failed: " + device + " " + msg.getData().getString("exception"));
					break;
				default:
					break;
			}
		}
	}
}
