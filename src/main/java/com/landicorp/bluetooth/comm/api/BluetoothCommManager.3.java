package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.util.LogHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {
	private static final String TAG = "BluetoothCommManager";
	private static String VERSION = "1.5.22.0902";

	private static Context appContext = null;
	private static BluetoothCommManager instance = null;
	private static int openFailedCount = 0;
	private static short connectedRfMethod = -1;
	private static short defaultParamSubNumber = -1;
	private static short defaultParamFlag = -1;
	private static boolean noDelay = false;

	/* ===============================扫描设备相关=============================== */

	public interface StateListener {
		public abstract void onResult(int state);
	}

	private enum OpenState {
		NOTSTART,
		START,
		FINISHED
	}

	private enum DownloadState {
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

	private DiscoveryHandler discoveryTimeoutHandler = new DiscoveryHandler(Looper.getMainLooper());
	private Timer scanTimeoutTimer = null;
	private boolean opening = false;
	private Set<BluetoothDevice> bondedDevices = null;
	private DeviceSearchListener searchListener = null;
	private Map<String, String> discoveredDevices = null;
	private static boolean testMode = false;
	public static final int DEFAULT_MAX_RETRY = 8;
	public static final int RESULT_OK = 0;
	public static final int STATE_CONNECTED = 2;
	public static final int ERROR_CANCELING = -3;
	public static final int ERROR_DOWNLOADING = -4;
	private boolean bluetoothEnabled = false;
	private ConditionVariable enableCondition = null;
	private Context searchContext = null;
	private OpenState searchState = OpenState.NOTSTART;
	private BluetoothAdapter defaultAdapter = null;
	private int deviceIndex;
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	public static final int PAIRING_VARIANT_DISPLAY_PASSKEY = 4;
	public static BluetoothCommManager.StateListener passkeyCallback = null;
	private static boolean closeNoWaitAclDisconnect = false;

	public static BluetoothCommManager getInstance2() {
		BtLog.d(TAG, "getInstance() begin!");
		Log.w(TAG, "BluetoothManager version=" + VERSION);
		if (instance == null) {
			return null;
		}
		return instance;
	}

	public static short getRfCommMethod() {
		return connectedRfMethod;
	}

	/**
	 * This returns defaultParamSubNumber, which setTestBluetoothParameter sets to 0 or 1. It stays
	 * -1 until a test parameter from 1 to 12 is applied.
	 */
	public static short getNeedPair() {
		return defaultParamSubNumber;
	}

	public static short getSleepTime() {
		return defaultParamFlag;
	}

	/**
	 * The pairing delay shares its static field with openFailedCount, so setting one changes the
	 * other.
	 */
	public static void setPairingDelay(int needDelay) {
		openFailedCount = needDelay;
	}

	public static int getPairingDelay() {
		return openFailedCount;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	/*
	 * 测试模式下设置蓝牙配对参数：para 1-12 选择是否配对、RFCOMM 连接方式以及配对后的等待时间（3000ms 或 1000ms），
	 * 13 表示不延时，0 及其他值使用默认参数
	 */
	public static void setTestBluetoothParameter(boolean testMode, short para) {
		BtLog.d(TAG,
				"setTestBluetoothParameter:testMode=" + testMode + ",para="
						+ para);
		BluetoothCommManager.testMode = testMode;
		if (testMode) {
			switch (para) {
			// 使用默认的蓝牙配对参数
			case 0:
				BluetoothCommManager.testMode = false;
				break;
			// Cases 1 to 12 go through three choices: the RFCOMM method (3, then 1, then 2, in
			// blocks of four), the pairing flag (0,0,1,1), and the wait (3000 or 1000 ms,
			// alternating). For example, 6 gives flag 0, method 1 and 1000 ms.
			case 1:
				defaultParamSubNumber = 0;
				connectedRfMethod = 3;
				defaultParamFlag = 3000;
				break;
			case 2:
				defaultParamSubNumber = 0;
				connectedRfMethod = 3;
				defaultParamFlag = 1000;
				break;
			case 3:
				defaultParamSubNumber = 1;
				connectedRfMethod = 3;
				defaultParamFlag = 3000;
				break;
			case 4:
				defaultParamSubNumber = 1;
				connectedRfMethod = 3;
				defaultParamFlag = 1000;
				break;
			case 5:
				defaultParamSubNumber = 0;
				connectedRfMethod = 1;
				defaultParamFlag = 3000;
				break;
			case 6:
				defaultParamSubNumber = 0;
				connectedRfMethod = 1;
				defaultParamFlag = 1000;
				break;
			case 7:
				defaultParamSubNumber = 1;
				connectedRfMethod = 1;
				defaultParamFlag = 3000;
				break;
			case 8:
				defaultParamSubNumber = 1;
				connectedRfMethod = 1;
				defaultParamFlag = 1000;
				break;
			case 9:
				defaultParamSubNumber = 0;
				connectedRfMethod = 2;
				defaultParamFlag = 3000;
				break;
			case 10:
				defaultParamSubNumber = 0;
				connectedRfMethod = 2;
				defaultParamFlag = 1000;
				break;
			case 11:
				defaultParamSubNumber = 1;
				connectedRfMethod = 2;
				defaultParamFlag = 3000;
				break;
			case 12:
				defaultParamSubNumber = 1;
				connectedRfMethod = 2;
				defaultParamFlag = 1000;
				break;
			case 13:
				BluetoothCommManager.testMode = false;
				noDelay = true;
				BtLog.d(TAG, "setTestBluetoothParameter--user set no delay");
				break;
			default:
				BluetoothCommManager.testMode = false;
				break;
			}

			BtLog.d(TAG, "user set btParameter:needPair="
					+ defaultParamSubNumber + ",RfCommMethodNum="
					+ connectedRfMethod + ",SleepTime=" + defaultParamFlag);
		}
	}

	public static void setCloseNoWaitAclDisconnect(boolean value) {
		BtLog.d(TAG, "setCloseNoWaitAclDisconnectBroadcast--enable=" + value);
		closeNoWaitAclDisconnect = value;
	}

	public static void setPasskeyCallback(StateListener stateCallBack) {
		BtLog.d(TAG, "setPasskeyCallback--CallBack="+stateCallBack);
		passkeyCallback = stateCallBack;
	}

	private int getDeviceIndex() {
		return this.deviceIndex;
	}

	private void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	/**
	 * 返回 ArrayList，包含所有已经配对的蓝牙设备信息，为 DeviceInfo 对象
	 * 
	 * @see CommunicationManagerBase#getBondedDevices()
	 */
	@Override
	public synchronized ArrayList<DeviceInfo> getBondedDevices() {
		BtLog.d(TAG, "getBondedDevices() begin!");
		// Nothing here sets appContext, so this method returns null until it is assigned
		// somewhere.
		if (appContext == null) {
			BtLog.d(TAG, "ctx==null");
			return null;
		}
		if (!defaultAdapter.isEnabled()) {
			BtLog.e(TAG, "Bluetooth is not open,opening now!");
			HandlerThread handlerThread = new HandlerThread(
					"getBondedDevices-BluetoothOPThread");
			handlerThread.start();
			// The state-change receiver runs on this separate looper, not on the thread calling
			// the method. The calling thread blocks on enableCondition below and could not deliver
			// the broadcast itself.
			Handler mHandler = new Handler(handlerThread.getLooper());
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				appContext.registerReceiver(adapterStateReceiver,
						new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
						null, mHandler);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				BtLog.e(TAG, "getBondedDevices-IllegalStateException--4-1-");
				handlerThread.quit();
				return null;
			} catch (Exception e) {
				BtLog.e(TAG, "registerReceiver-unknow Exception catched--1--");
				handlerThread.quit();
				return null;
			}

			// When enable() returns false, the receiver registered just above is removed and the
			// looper thread is stopped before returning, so nothing is left registered.
			if (!defaultAdapter.enable()) {
				BtLog.e(TAG, "Bluetooth is opening failed !");
				try {
					appContext.unregisterReceiver(adapterStateReceiver);
				} catch (IllegalArgumentException e) {
					BtLog.d(TAG, "IllegalArgumentException");
				} catch (Exception e) {
					BtLog.d(TAG, "--unknown Exception catched--3--");
				}
				handlerThread.quit();
				return null;
			}
			// wait for Bluetooth is enabled or timeout
			enableCondition.block(10000);
			// The condition is closed again so that the next enable attempt blocks instead of
			// passing straight through a condition left open.
			enableCondition.close();
			handlerThread.quit();
			try {
				appContext.unregisterReceiver(adapterStateReceiver);
			} catch (IllegalArgumentException e) {
				BtLog.d(TAG, "IllegalArgumentException");
			} catch (Exception e) {
				BtLog.d(TAG, "--unknown Exception catched--4--");
			}
			if (!bluetoothEnabled) {
				return null;
			}
		}

		ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		Set<BluetoothDevice> pairedDevices = defaultAdapter.getBondedDevices();
		// A null bonded set gives back null, not an empty list. An empty set gives back an empty
		// list.
		if (pairedDevices != null) {
			for (BluetoothDevice device : pairedDevices) {
				BtLog.d(TAG, "bondedDevice:name=" + device.getName()
						+ ",address=" + device.getAddress());
				DeviceInfo info = new DeviceInfo();
				info.setName(device.getName());
				info.setIdentifier(device.getAddress());
				info.setBtPairedStatus(true);
				info.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
				devices.add(info);
			}
		} else {
			BtLog.d(TAG, "system method getBondedDevices() return is null");
			return null;
		}
		return devices;
	}

	/*
	 * 开始扫描设备。返回值：0 成功，-1 蓝牙适配器为空，-2 打开蓝牙失败，
	 * -3 注册广播接收者或开始扫描失败，-4 ctx 或 listener 为空
	 */
	public synchronized int startDeviceSearch(DeviceSearchListener listener,
			long timeoutMs, android.content.Context ctx) {
		Log.d(TAG, new StringBuilder(String.valueOf(LogHelper.getMethodTag())).append(
				"begin").toString());
		// The default value -2 is returned when Bluetooth cannot be switched on, either because
		// enable() fails or because the wait ends while it is still off.
		int result = -2;
		if ((ctx == null) || (listener == null)) {
			Log.e(TAG, "startDiscovery--ctx==null||dsl==null");
			result = -4;
			return result;
		}
		// A search that was started earlier is reset and its receiver removed from the context it
		// used before. This happens before searchContext is replaced with the new ctx.
		if (searchState != OpenState.NOTSTART) {
			searchState = OpenState.NOTSTART;
			if (searchContext == null) {
				BtLog.e(TAG,
						"startDiscovery()-1-sSearchDeviceContext==null");
			} else {
				try {
					searchContext.unregisterReceiver(discoveryReceiver);
				} catch (IllegalArgumentException e) {
					BtLog.d(TAG, "Receiver not registered--2--");
				} catch (Exception e) {
					BtLog.d(TAG, "--unknown Exception catched--2--");
				}
			}
		}
		searchContext = ctx;
		searchListener = listener;
		discoveredDevices = new HashMap();
		// Per-search state is reset here, before the adapter checks. An early return with -1 or -2
		// therefore still leaves the new listener and an empty device map in place.
		opening = false;

		if (defaultAdapter == null) {
			result = -1;
			return result;
		}
		if (!defaultAdapter.isEnabled()) {
			BtLog.e(TAG, "Bluetooth is not open,opening now!");

			HandlerThread handlerThread = new HandlerThread("BluetoothOPThread");
			handlerThread.start();
			// The broadcast is delivered on a dedicated looper because this thread is about to
			// block on enableCondition and cannot receive it.
			Handler mHandler = new Handler(handlerThread.getLooper());
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				searchContext.registerReceiver(adapterStateReceiver,
						new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
						null, mHandler);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				BtLog.e(TAG, "startDiscovery-IllegalStateException--4-1-");
				handlerThread.quit();
				return -3;
			} catch (Exception e) {
				BtLog.e(TAG, "registerReceiver-unknow Exception catched--1--");
				handlerThread.quit();
				return -3;
			}

			if (!defaultAdapter.enable()) {
				BtLog.e(TAG, "Bluetooth is opening failed !");
				try {
					searchContext.unregisterReceiver(adapterStateReceiver);
				} catch (IllegalArgumentException e) {
					BtLog.d(TAG, "IllegalArgumentException");
				} catch (Exception e) {
					BtLog.d(TAG, "--unknown Exception catched--3--");
				}
				handlerThread.quit();
				return result;
			}
			// wait for Bluetooth is enabled or timeout
			enableCondition.block(10000);
			enableCondition.close();
			handlerThread.quit();
			try {
				searchContext.unregisterReceiver(adapterStateReceiver);
			} catch (IllegalArgumentException e) {
				BtLog.d(TAG, "IllegalArgumentException");
			} catch (Exception e) {
				BtLog.d(TAG, "--unknown Exception catched--4--");
			}
			if (!bluetoothEnabled) {
				return result;
			}
		}

		bondedDevices = defaultAdapter.getBondedDevices();
		for (BluetoothDevice device : bondedDevices) {
			BtLog.d(TAG, "bondedDevice:name=" + device.getName() + ",address="
					+ device.getAddress());
		}

		// 扫描前取消正在进行的设备查找
		if (defaultAdapter.isDiscovering()) {
			BtLog.e(TAG,
					"startDiscovery()--is discovering, cancelDisCovery");
			defaultAdapter.cancelDiscovery();
		}

		// 注册前先反注册扫描广播接收者
		try {
			searchContext.unregisterReceiver(discoveryReceiver);
		} catch (IllegalArgumentException e) {
			BtLog.d(TAG, "Receiver not registered--3--");
		} catch (Exception e) {
			BtLog.d(TAG, "--unknown Exception catched--5--");
		}
		try {
			/*
			 * 注册广播接收者，接收BluetoothAdapter传来的设备发现信息
			 */
			searchContext.registerReceiver(discoveryReceiver, new IntentFilter(
					BluetoothDevice.ACTION_FOUND));
			searchContext.registerReceiver(discoveryReceiver, new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_STARTED));
			searchContext.registerReceiver(discoveryReceiver, new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		} catch (IllegalStateException e) {
			e.printStackTrace();
			BtLog.e(TAG, "startDiscovery-IllegalStateException--4-2-");
			return -3;
		} catch (Exception e) {
			BtLog.e(TAG, "registerReceiver-unknow Exception catched--2--");
			return -3;
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		BtLog.d(TAG, "Scanning timeout=" + timeoutMs);
		// Scan windows shorter than 2000 ms are raised to 2000 ms, so a timeout of 0 or a negative
		// value still gives a two-second scan.
		if (timeoutMs < 2000) {
			timeoutMs = 2000;
		}
		// Only one scan timer may be live. A repeated start cancels the earlier timer so an old
		// timeout cannot stop the new scan early.
		if (scanTimeoutTimer != null) {
			BtLog.d(TAG, "cancel mScanTimeoutTimer--1");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
		scanTimeoutTimer = new Timer();
		// When the timer fires, it calls stopDeviceSearch on the timer thread. That call takes the
		// same lock as this method, so it waits until any running start or stop has returned.
		scanTimeoutTimer.schedule(new ScanTimeoutTask(), timeoutMs);

		if (defaultAdapter.startDiscovery()) {
			return RESULT_OK;
		} else {
			BtLog.e(TAG, "mBluetoothAdapter.startDiscovery() failed");
			if (searchContext == null) {
				BtLog.e(TAG,
						"startDiscovery()-2-sSearchDeviceContext==null");
			} else {
				try {
					searchContext.unregisterReceiver(discoveryReceiver);
				} catch (IllegalArgumentException e) {
					BtLog.d(TAG, "Receiver not registered--4--");
				} catch (Exception e) {
					BtLog.d(TAG, "--unknown Exception catched--6--");
				}
			}
			// When startDiscovery fails, the caller gets -3, the same code as a registration
			// failure. The scan timer that was already scheduled keeps running and will still call
			// stopDeviceSearch.
			return ERROR_CANCELING;
		}
	}

	/**
	 * 停止查找蓝牙设备
	 */
	public synchronized void stopDeviceSearch() {
		BtLog.d(TAG, "stopDiscovery()--begin--");
		BtLog.d(TAG, "sSearchState=" + searchState);
		if (searchState != OpenState.NOTSTART) {
			if ((defaultAdapter != null) && (defaultAdapter.isDiscovering())) {
				BtLog.e(TAG,
						"stopDiscovery()--is discovering, cancelDisCovery");
				defaultAdapter.cancelDiscovery();
			}
			searchState = OpenState.NOTSTART;
			if (searchContext == null) {
				BtLog.e(TAG,
						"stopDiscovery()--sSearchDeviceContext==null");
			} else {
				try {
					searchContext.unregisterReceiver(discoveryReceiver);
				} catch (IllegalArgumentException e) {
					BtLog.d(TAG, "Receiver not registered--5--");
				} catch (Exception e) {
					BtLog.d(TAG, "--unknown Exception catched--7--");
				}
			}
		}
		// The message is sent on every call, even when no search was running, so the main-looper
		// handler always gets the stop signal. This includes the timeout path.
		discoveryTimeoutHandler.obtainMessage(1).sendToTarget();
	}

	private class ScanTimeoutTask extends TimerTask {
		@Override
		public void run() {
			BtLog.e(TAG, "ScanTimeoutTask--run()");
			stopDeviceSearch();
		}
	}
}
