package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

	private enum ProcessState {
		NOTSTART,
		START,
		FINISHED
	}

	private enum DownloadEvent {
		DOWNLOAD_START,
		DOWNLOAD_END,
		DOWNLOAD_SEND_OK,
		DOWNLOAD_RECEIVE,
		DOWNLOAD_TIMEOUT,
		DOWNLOAD_ERROR
	}

	private enum FrameParseState {
		STX,
		FRAMETYPE,
		FRAMENUMBER_HI,
		FRAMENUMBER_LO,
		FRAMELENGTH_HI,
		FRAMELENGTH_LO,
		FRAMEDATA,
		FRAMELRC,
		FRAMEETX
	}

	private static Handler messageHandler = null;
	private static boolean closing = false;
	private static BluetoothDevice connectedDevice = null;

	public static final int DEFAULT_MAX_RETRY = 8;
	public static final int DEFAULT_RETRY_LIMIT = 50;
	private static Context appContext = null;
	public static final int ERROR_UNKNOWN = -1;
	public static final int RESULT_FAILED = -2;
	public static final int RESULT_OK = 0;
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	public static final int STATE_CONNECTED = 2;

	public static final int ERROR_CANCELING = -3;
	public static final int ERROR_DOWNLOADING = -4;
	public static final int ERROR_ACK_TIMEOUT = -11;
	private ConnectThread connectThread;
	private ConnectedThread readThread;
	private Lock connectLock = null;
	private Lock dataLock = null;
	private boolean connected = false;
	private boolean connectFailed = false;
	private ConditionVariable bondCondition = null;
	private int ackRetryCount2 = 0;
	private int shutdownRetryCount = 0;
	private static ConditionVariable aclDisconnectSignal = new ConditionVariable();
	private static boolean connectReceiverRegistered = false;
	private long ackTimeout = 1000L; // ms

	private long commandTimeoutMs = 5000L;

	private static boolean closeNoWaitAclDisconnect = false;

	// thread that receives the ACL disconnect broadcast
	private HandlerThread connectBroadcastThread = null;

	private CtrlThread ctrlThread = null;
	private UnpackDataThread unpackThread = null;
	private Handler frameHandler = null;
	private ConditionVariable sendCondition = null;
	private boolean connected2 = false;
	private boolean connectionClosed = false;
	private boolean pairingRequested = false;
	private Timer ackTimer = null;
	private Timer downloadTimer = null;
	private int commMode = -1;
	private boolean cancelRequested = false;
	private boolean bondFailed = false;
	private Timer scanTimeoutTimer = null;
	private boolean downloadIdle = true;
	private int lastBondState = -1;
	private List<Byte> downloadBuffer;
	private ConditionVariable downloadCondition;
	private int downloadOffset;
	private boolean downloading;
	private boolean awaitingResponse;
	private DownloadCallback downloadCallback;
	private DownloadEvent downloadEvent;

	private class WaitAckTimeoutTask extends TimerTask {
		@Override
		public void run() {

			// Takes connectLock so the timeout event is not posted while a close is tearing down
			// messageHandler; after close the handler is null and nothing is sent.
			connectLock.lock();
			if (messageHandler != null) {
				BtLog.d("BluetoothCommManager",
						"WaitAckTimeoutTask-send ack timeout error handle event");
				Message message = messageHandler.obtainMessage();
				message.arg1 = 5;
				message.obj = null;
				message.sendToTarget();
			}
			connectLock.unlock();
		}
	}

	private class ScanTimeoutTask extends TimerTask {
		@Override
		public void run() {

			BtLog.e("BluetoothCommManager", "ScanTimeoutTask--run()");
			// Fires once when the scan timer expires; close paths cancel scanTimeoutTimer so it
			// cannot fire after teardown.
			stopDeviceSearch();
		}
	}

	/**
	 * Sends one frame without waiting; the result is always 0, so callers learn of failure only
	 * through sendCondition and the download callback.
	 */
	private int exchangeData2(CommData commdata) {

		try {
			FrameParser cmdFrame = FrameUtil.packBluetoothFrame(commdata);
			readThread.write(cmdFrame.getFrameBytes());
		} catch (NullPointerException localNullPointerException1) {
			BtLog.e("BluetoothCommManager", "exchangeData(CommData commdata)--NullPointerException");
			// On a NullPointerException while packing or writing (for example readThread already
			// cleared), the failure is reported from a separate thread after 200 ms: sendCondition
			// is opened so a waiting sender wakes, then the download callback gets -100. The
			// method still returns 0.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendCondition.open();
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(-100);
					}
				}
			}.start();
		}
		return 0;
	}

	@Override
	public int cancelExchange() {
		int ret = RESULT_OK;

		connectLock.lock();
		if (!connected) {
			BtLog.e("BluetoothCommManager", "exhangeData Device is not open");
			ret = RESULT_FAILED;
			connectLock.unlock();
			return ret;
		} else if (downloading == true) {
			BtLog.e("BluetoothCommManager",
					"cancelExchange: is downloading state,you cann't do anything ");
			ret = ERROR_DOWNLOADING;
			connectLock.unlock();
			return ret;
		} else if (BluetoothCommManager.this.getDeviceIndex() == 5) {
			ret = ERROR_CANCELING;
			BtLog.e("BluetoothCommManager",
					"canceling ,can't cancel exchange again");
			connectLock.unlock();
			return ret;
		} else {
			if (cancelRequested) {
				cancelRequested = false;
			}
			BluetoothCommManager.this.setDeviceIndex(5);
			connectFailed = true;

			ackRetryCount2 = 0;

			CommData cancelCommand = new CommData((byte) 'C', null);
			ackTimeout = 1000;
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			// Any earlier ack timer is cancelled first so only one WaitAckTimeoutTask is pending;
			// it fires after ackTimeout (1000 ms) and posts arg1 = 5 to messageHandler.
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
			ret = exchangeData2(cancelCommand);
		}
		connectLock.unlock();
		return ret;
	}

	@Override
	public synchronized void closeDevice() {

		connectLock.lock();
		if (connected == false) {
			BtLog.d("BluetoothCommManager", "closeDevice--not open");
			connectLock.unlock();
			return;
		}

		BtLog.d("BluetoothCommManager", "closing device");

		// The 20 ms pause after raising the closing flags gives worker threads a chance to see
		// them before sendCondition is opened to release any blocked sender.
		closing = true;
		pairingRequested = true;
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		connectionClosed = false;
		sendCondition.open();

		if (downloadTimer != null) {
			downloadTimer.cancel();
			downloadTimer = null;
		}

		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}

		if (messageHandler != null) {
			messageHandler.removeMessages(0);
			// Quitting the looper stops the control thread; the handler and thread references are
			// dropped together so later code sees both as gone.
			messageHandler.getLooper().quit();
			messageHandler = null;
			ctrlThread = null;
		}

		if (frameHandler != null) {
			frameHandler.removeMessages(0);
			frameHandler.getLooper().quit();
			frameHandler = null;
			unpackThread = null;
		}
		if (connectThread != null) {
			connectThread.cancel3();

			// Interrupt is wrapped separately so an exception there does not stop the remaining
			// teardown.
			ConnectThread thread_temp = connectThread;
			try {
				thread_temp.interrupt();
			} catch (Exception e) {
				BtLog.d("BluetoothCommManager",
						"Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}

		if (readThread != null) {

			readThread.cancel2();

			readThread = null;
		}
		long tempTime1 = System.currentTimeMillis();
		BtLog.d("BluetoothCommManager", "close--wait ACL disconnect broadcast");
		// Waits up to 3000 ms for the ACL disconnect broadcast to open aclDisconnectSignal, or
		// only 500 ms when closeNoWaitAclDisconnect is set; a timeout is not treated as an error
		// and teardown continues.
		if (closeNoWaitAclDisconnect == false)
			aclDisconnectSignal.block(3000);
		else
			aclDisconnectSignal.block(500);

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Re-armed after the wait so the next close blocks again instead of passing straight
		// through on an old signal.
		aclDisconnectSignal.close();
		if (connectBroadcastThread != null) {
			connectBroadcastThread.quit();
			connectBroadcastThread = null;
		} else {
			BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
		}
		BtLog.d("BluetoothCommManager", "closeResource()--ConnectStateReceiverRegistered="
				+ connectReceiverRegistered);
		if (connectReceiverRegistered) {
			try {
				// Unregistering a receiver that was never registered throws
				// IllegalArgumentException; it is caught and the flag stays set only in that case.
				appContext.unregisterReceiver(disconnectReceiver);
				connectReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				BtLog.d("BluetoothCommManager", "Receiver not registered--13--");

			} catch (Exception e2) {
				BtLog.d("BluetoothCommManager", "--unknown Exception catched--55--");
			}
		}
		connected2 = false;
		resetIdleState();

		// A download in progress is ended as DOWNLOAD_END and downloadCondition is opened so a
		// thread waiting on it returns instead of hanging.
		if (downloading == true) {
			BtLog.e("BluetoothCommManager",
					"closeDevice:downloadFlag=true,reset it");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;
			downloadEvent = DownloadEvent.DOWNLOAD_END;
			downloadCondition.open();
		}
		// reset
		commMode = -1;
		cancelRequested = false;
		lastBondState = -1;
		bondFailed = false;
		connectedDevice = null;
		if (scanTimeoutTimer != null) {
			BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--7");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
		long tempTime2 = System.currentTimeMillis();
		BtLog.d("BluetoothCommManager", "tempTime2=" + tempTime2 + ",tempTime1="
				+ tempTime1 + ",tempTime2-tempTime1=" + (tempTime2 - tempTime1));
		// If the ACL wait returned in under 2000 ms (signal arrived early or the 500 ms short wait
		// was used), pad with a further 1000 ms; skipped entirely when the no-wait flag is set.
		// Example: signal after 300 ms plus 100 ms sleep gives about 400 ms elapsed, so 1000 ms
		// more is slept.
		if (closeNoWaitAclDisconnect == false && (tempTime2 - tempTime1) < 2000) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The no-wait flag applies to one close only and is cleared here so the next close waits
		// the full time again.
		closeNoWaitAclDisconnect = false;
		// dataLock is dropped here; anything using it after a close must obtain a new one.
		dataLock = null;
		connectLock.unlock();
		BtLog.d("BluetoothCommManager", "closing device end");
	}

	/**
	 * With needShutDown true, sends the 'S' command and waits for bondCondition before the normal
	 * teardown; with false it behaves like closeDevice.
	 */
	public synchronized void shutDownDevice(boolean needShutDown) {

		connectLock.lock();
		if (connected == false) {
			BtLog.d("BluetoothCommManager", "closeDevice(boolean needShutDown)--not open");
			connectLock.unlock();
			return;
		}

		BtLog.e("BluetoothCommManager", "closing device");

		closing = true;
		pairingRequested = true;
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		connectionClosed = false;
		sendCondition.open();

		if (needShutDown) {
			if (cancelRequested) {
				cancelRequested = false;
			}

			// Device index 6 marks a pending shutdown, as 5 marks a pending cancel.
			BluetoothCommManager.this.setDeviceIndex(6);
			connectFailed = true;
			shutdownRetryCount = 0;
			CommData shutDownCommand = new CommData((byte) 'S', null);
			ackTimeout = 1000;
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);

			exchangeData2(shutDownCommand);
			connectLock.unlock();
			// The connect lock is released before blocking so the ack/timeout path, which takes
			// the same lock, can run and open bondCondition; it is re-taken before teardown
			// continues. bondCondition.block() has no timeout, so this waits until something opens
			// it.
			bondCondition.block();
			bondCondition.close();
			connectLock.lock();
		}

		if (downloadTimer != null) {
			downloadTimer.cancel();
			downloadTimer = null;
		}

		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}

		if (messageHandler != null) {
			messageHandler.removeMessages(0);
			messageHandler.getLooper().quit();
			messageHandler = null;
			ctrlThread = null;
		}
		if (frameHandler != null) {
			frameHandler.removeMessages(0);
			frameHandler.getLooper().quit();
			frameHandler = null;
			unpackThread = null;
		}
		if (connectThread != null) {
			connectThread.cancel3();
			ConnectThread thread_temp = connectThread;
			try {
				thread_temp.interrupt();
			} catch (Exception e) {
				BtLog.d("BluetoothCommManager",
						"Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}
		if (readThread != null) {

			readThread.cancel2();

			readThread = null;
		}
		long tempTime1 = System.currentTimeMillis();
		BtLog.d("BluetoothCommManager", "close--wait ACL disconnect broadcast");
		if (closeNoWaitAclDisconnect == false)
			aclDisconnectSignal.block(3000);
		else
			aclDisconnectSignal.block(500);

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		aclDisconnectSignal.close();
		if (connectBroadcastThread != null) {
			connectBroadcastThread.quit();
			connectBroadcastThread = null;
		} else {
			BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
		}
		BtLog.d("BluetoothCommManager", "closeResource()--ConnectStateReceiverRegistered="
				+ connectReceiverRegistered);
		if (connectReceiverRegistered) {
			try {
				appContext.unregisterReceiver(disconnectReceiver);
				connectReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				BtLog.d("BluetoothCommManager", "Receiver not registered--13--");

			} catch (Exception e2) {
				BtLog.d("BluetoothCommManager", "--unknown Exception catched--56--");
			}
		}
		connected2 = false;
		resetIdleState();

		if (downloading == true) {
			BtLog.e("BluetoothCommManager",
					"closeDevice:downloadFlag=true,reset it");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;
			downloadEvent = DownloadEvent.DOWNLOAD_END;
			downloadCondition.open();
		}
		// reset
		commMode = -1;
		cancelRequested = false;
		lastBondState = -1;
		bondFailed = false;
		connectedDevice = null;
		if (scanTimeoutTimer != null) {
			BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--8");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
		long tempTime2 = System.currentTimeMillis();
		BtLog.d("BluetoothCommManager", "tempTime2=" + tempTime2 + ",tempTime1="
				+ tempTime1 + ",tempTime2-tempTime1=" + (tempTime2 - tempTime1));
		if (closeNoWaitAclDisconnect == false && (tempTime2 - tempTime1) < 2000) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		closeNoWaitAclDisconnect = false;
		dataLock = null;
		connectLock.unlock();
		BtLog.d("BluetoothCommManager", "closing device end");
	}

	/**
	 * Returns to the waiting state (device index 2) with default timeouts: 1000 ms ack, 5000 ms
	 * command.
	 */
	private void resetWaitState() {

		ackTimeout = 1000;
		commandTimeoutMs = 5000;
		setDeviceIndex(2);
		connectFailed = false;
	}

	/**
	 * Returns to idle (device index 0) and marks the device not connected, so later calls report
	 * it as not open.
	 */
	private void resetIdleState() {

		ackTimeout = 1000;
		commandTimeoutMs = 5000;
		setDeviceIndex(0);
		connectFailed = false;
		connected = false;
	}

	@Override
	public synchronized void closeResource() {

		connectLock.lock();
		if (connected == false) {
			BtLog.d("BluetoothCommManager", "closeResource--not open");
			connectLock.unlock();
			return;
		}

		BtLog.d("BluetoothCommManager", "closing Resource");

		closing = true;
		pairingRequested = true;
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		connectionClosed = false;
		sendCondition.open();

		if (downloadTimer != null) {
			downloadTimer.cancel();
			downloadTimer = null;
		}

		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}

		if (messageHandler != null) {
			messageHandler.removeMessages(0);
			messageHandler.getLooper().quit();
			messageHandler = null;
			ctrlThread = null;
		}
		if (frameHandler != null) {
			frameHandler.removeMessages(0);
			frameHandler.getLooper().quit();
			frameHandler = null;
			unpackThread = null;
		}
		if (connectThread != null) {
			connectThread.cancel3();
			ConnectThread thread_temp = connectThread;
			try {
				thread_temp.interrupt();
			} catch (Exception e) {
				BtLog.d("BluetoothCommManager",
						"Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}
		if (readThread != null) {

			readThread.cancel2();

			readThread = null;
		}
		long tempTime1 = System.currentTimeMillis();
		BtLog.d("BluetoothCommManager", "close--wait ACL disconnect broadcast");
		if (closeNoWaitAclDisconnect == false)
			aclDisconnectSignal.block(3000);
		else
			aclDisconnectSignal.block(500);

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		aclDisconnectSignal.close();
		if (connectBroadcastThread != null) {
			connectBroadcastThread.quit();
			connectBroadcastThread = null;
		} else {
			BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
		}
		BtLog.d("BluetoothCommManager", "closeResource()--ConnectStateReceiverRegistered="
				+ connectReceiverRegistered);
		if (connectReceiverRegistered) {
			try {
				appContext.unregisterReceiver(disconnectReceiver);
				connectReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				BtLog.d("BluetoothCommManager", "Receiver not registered--13--");

			} catch (Exception e2) {
				BtLog.d("BluetoothCommManager", "--unknown Exception catched--57--");
			}
		}
		resetIdleState();
		connected2 = false;

		if (downloading == true) {
			BtLog.e("BluetoothCommManager",
					"closeDevice:downloadFlag=true,reset it");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;
			downloadEvent = DownloadEvent.DOWNLOAD_END;
			downloadCondition.open();
		}
		// reset
		commMode = -1;
		cancelRequested = false;
		lastBondState = -1;
		bondFailed = false;
		connectedDevice = null;
		if (scanTimeoutTimer != null) {
			BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--9");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
		long tempTime2 = System.currentTimeMillis();
		BtLog.d("BluetoothCommManager", "tempTime2=" + tempTime2 + ",tempTime1="
				+ tempTime1 + ",tempTime2-tempTime1=" + (tempTime2 - tempTime1));
		if (closeNoWaitAclDisconnect == false && (tempTime2 - tempTime1) < 2000) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		closeNoWaitAclDisconnect = false;
		dataLock = null;
		connectLock.unlock();
		BtLog.d("BluetoothCommManager", "closing Resource end");
	}

	/**
	 * Same teardown as closeResource but takes no lock and does not check connected; the caller
	 * must already hold connectLock or otherwise own the state.
	 */
	private void closeResourceInner() {

		BtLog.d("BluetoothCommManager", "closeResourceInner");

		closing = true;
		pairingRequested = true;
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		connectionClosed = false;
		sendCondition.open();

		if (downloadTimer != null) {
			downloadTimer.cancel();
			downloadTimer = null;
		}

		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}

		if (messageHandler != null) {
			messageHandler.removeMessages(0);
			messageHandler.getLooper().quit();
			messageHandler = null;
			ctrlThread = null;
		}
		if (frameHandler != null) {
			frameHandler.removeMessages(0);
			frameHandler.getLooper().quit();
			frameHandler = null;
			unpackThread = null;
		}
		if (connectThread != null) {
			connectThread.cancel3();
			ConnectThread thread_temp = connectThread;
			try {
				thread_temp.interrupt();
			} catch (Exception e) {
				BtLog.d("BluetoothCommManager",
						"Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}
		if (readThread != null) {

			readThread.cancel2();

			readThread = null;
		}

		long tempTime1 = System.currentTimeMillis();
		{
			BtLog.d("BluetoothCommManager", "close--wait ACL disconnect broadcast");
			aclDisconnectSignal.block(3000);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			aclDisconnectSignal.close();
		}
		if (connectBroadcastThread != null) {
			connectBroadcastThread.quit();
			connectBroadcastThread = null;
		} else {
			BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
		}

		BtLog.d("BluetoothCommManager", "closeResource()--ConnectStateReceiverRegistered="
				+ connectReceiverRegistered);
		if (connectReceiverRegistered) {
			try {
				appContext.unregisterReceiver(disconnectReceiver);
				connectReceiverRegistered = false;
			} catch (IllegalArgumentException e) {
				BtLog.d("BluetoothCommManager", "Receiver not registered--13--");

			} catch (Exception e2) {
				BtLog.d("BluetoothCommManager", "--unknown Exception catched--58--");
			}
		}
		resetIdleState();
		connected2 = false;

		if (downloading == true) {
			BtLog.e("BluetoothCommManager",
					"closeResourceInner:downloadFlag=true,reset it");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;
			downloadEvent = DownloadEvent.DOWNLOAD_END;
			downloadCondition.open();
		}
		// reset
		commMode = -1;
		cancelRequested = false;
		lastBondState = -1;
		bondFailed = false;
		connectedDevice = null;
		if (scanTimeoutTimer != null) {
			BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--9");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
		long tempTime2 = System.currentTimeMillis();
		BtLog.d("BluetoothCommManager", "tempTime2=" + tempTime2 + ",tempTime1="
				+ tempTime1 + ",tempTime2-tempTime1=" + (tempTime2 - tempTime1));
		// Unlike the public close paths, this always waits the full 3000 ms and always pads by
		// 1000 ms when under 2000 ms elapsed, ignoring closeNoWaitAclDisconnect and leaving it
		// unchanged.
		if ((tempTime2 - tempTime1) < 2000) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		dataLock = null;
		BtLog.d("BluetoothCommManager", "closeResourceInner done");
	}

}
