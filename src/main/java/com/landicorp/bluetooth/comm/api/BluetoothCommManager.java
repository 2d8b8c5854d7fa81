package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	
	/** Bluetooth service name */
	private static final String BLUETOOTH_SERVICE = "bluetooth";

	private static final String PARAMS_XML_PATH = "com/landicorp/liu/comm/api/BluetoothCommParams.xml";

	/** Log */
	private static final String TAG = "BluetoothCommManager";

	private static final int CONNECT_ATTEMPT_LIMIT = 3;

	public static final int DOWNLOAD_INITIALIZE = 0;
	public static final int DOWNLOAD_FIRMWARE = 1;
	public static final int DOWNLOAD_SETTINGS = 2;
	public static final int DOWNLOAD_COMMAND = 3;
	public static final int DOWNLOAD_FONT_BASE = 4;
	public static final int DOWNLOAD_GRAPHICS = 5;
	public static final int DOWNLOAD_TMS = 6;
	public static final int DOWNLOAD_BATCH_KEYS = 7;
	
	public static final int DEFAULT_MAX_RETRY = 8;
	
	public static final int MAX_RETRY_COUNT = 9;
	
	public static final int DEFAULT_RETRY_LIMIT = 50;

	private static BluetoothCommManager instance;
	private static Context appContext;

	private static final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";
	private static final String ACTION_CONNECTION_STATE_CHANGED = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
	
	public static final int RESULT_PAIRING = -100;
	
	public static final int ERROR_UNKNOWN = -1; // unknown error
	public static final int RESULT_FAILED = -2;
	public static final int ERROR_FRAME_TYPE = -3;
	
	public static final int ERROR_CODE_NEG_4 = -4;
	public static final int ERROR_CODE_NEG_5 = -5;
	public static final int ERROR_CODE_NEG_6 = -6;
	public static final int ERROR_CODE_NEG_7 = -7;
	public static final int ERROR_CODE_NEG_8 = -8;
	public static final int ERROR_CODE_NEG_9 = -9;
	public static final int ERROR_CODE_NEG_10 = -10;
	public static final int ERROR_CODE_NEG_11 = -11;
	public static final int ERROR_CODE_NEG_12 = -12;
	public static final int ERROR_CODE_NEG_13 = -13;
	public static final int ERROR_CODE_NEG_14 = -14;
	public static final int ERROR_CODE_NEG_15 = -15;
	public static final int ERROR_CODE_NEG_16 = -16;
	public static final int ERROR_CODE_NEG_17 = -17;
	public static final int ERROR_CODE_NEG_18 = -18;

	/** Comm state */
	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPENED = 1;
	public static final int STATE_CONNECTED = 2;

	public static final int STATUS_NEG_1 = -1;
	public static final int STATUS_NEG_2 = -2;
	public static final int STATUS_NEG_3 = -3;
	public static final int STATUS_NEG_4 = -4;
	public static final int STATUS_NEG_5 = -5;
	public static final int STATUS_NEG_11 = -11;
	public static final int STATUS_NEG_12 = -12;
	public static final int STATUS_NEG_13 = -13;
	public static final int STATUS_NEG_14 = -14;

	/** Frame type */
	private static final byte FRAME_TYPE_ACK = 0x02;
	private static final byte FRAME_TYPE_NAK = 0x03;
	private static final byte FRAME_TYPE_DATA = 0x17;

	/** Frame field */
	private static final int FIELD_STX = 0;
	private static final int FIELD_FRAMETYPE = 1;
	private static final int FIELD_FRAMENUMBER_HI = 2;
	private static final int FIELD_FRAMENUMBER_LO = 3;
	private static final int FIELD_FRAMELENGTH_HI = 4;
	private static final int FIELD_FRAMELENGTH_LO = 5;
	private static final int FIELD_FRAMEDATA = 6;

	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 11;
	public static final int MODE_THIRD = 12;

	/** Receives a result code. */
	public interface ResultListener {
		void onResult(int code);
	}

	public static ResultListener resultListener = null;
	public static int lastResult = 0;

	/** State of the device search. */
	private enum OpenState {
		NOTSTART, START, FINISHED
	}
	
	// / <summary>
	// / State of Frame
	// / </summary>
	private enum FrameField {
		/**
		 * States of the byte-by-byte frame parser, in receive order; FRAMELRC and FRAMEETX follow
		 * the data and have no fixed offset.
		 */
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX,
	}

	private static int[] downloadEventOrdinals;
	private static int[] frameStepOrdinals;

	private static final int SEARCH_START_FLAG = 1;

	private static final int ENABLE_FLAG = 1;

	/** Version */
	private static String VERSION = "1.5.22.0902";
	
	// ACL
	private static ConditionVariable aclDisconnectSignal = new ConditionVariable();

	/**
	 * The standard Serial Port Profile UUID, used for the RFCOMM link to the terminal.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static boolean receiverRegistered = false;
	private static boolean stateReceiverRegistered = false;

	/** Receives a message with arg1 = 20 when the device disconnects. */
	private static Handler stateHandler = null;

	/** True while the device is being closed. */
	private static boolean closingDevice = false;

	/** Device compared against in the disconnect broadcasts. */
	private static BluetoothDevice lastDevice = null;

	private static boolean testMode = false;

	private static short savedSendFrameNumber = -1;
	private static short savedRecvFrameNumber = -1;
	private static short savedAckFrameNumber = -1;

	private static boolean downloading = false;
	private static int staticRetryCount = 0;

	private static boolean searchReceiverRegistered = false;

	private boolean abroadVersion = false;

	private Lock connectLock = null;
	private Lock dataLock = null;
	private boolean connected = false;
	private boolean connectFailed = false;
	private boolean connectStarted = false;
	private boolean setupSuccess = false;
	private ConditionVariable connectCondition = null;
	private ConditionVariable pairCondition = null;
	private ConditionVariable bondCondition = null;
	private int ackRetryCount2 = 0;
	private int shutdownRetryCount = 0;

	private long ackTimeout = 1000L;
	private long commandTimeoutMs = 5000L;
	

	/*************************************************************************************/
	
	private boolean bondedLastTime = false;
	private BluetoothAdapter bluetoothAdapter;
	private CommunicationCallBack callback = null;
	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private HandlerThread connectBroadcastThread = null;
	private Handler connectBroadcastHandler = null;

	private boolean dataReady = false;

	private boolean needPair = false;

	/** True once discoverComplete has been reported. */
	private boolean opening = false;

	private boolean searchStopped = false;

	private short sendFrameNumber = -1;
	private short recvFrameNumber = -1;
	private short expectedFrameNumber = -1;
	private short lastAckFrameNumber = -1;

	private ConnectThread connectThread;
	private ConnectedThread readThread;
	private CtrlThread ctrlThread = null;
	private UnpackDataThread unpackThread = null;

	/*************************************************************************************/

	private Handler frameHandler = null;

	/** Abort condition */
	private ConditionVariable abortCondition = null; // 内部中止条件

	private BluetoothCommParam commParam = null;
	private int retryCount = 0;
	private int ackFailCount = 0;
	private ConditionVariable sendCondition = null;
	private CommData lastSentData = null;
	/**
	 * 75536 bytes of receive buffer; lastRecvFrameNumber starts at the same value, above any valid
	 * 16-bit frame number, so the first frame never matches it.
	 */
	private int receiveBufferSize = 75536;
	private int lastRecvFrameNumber = 75536;

	/*************************************************************************************/
	private String pinCode = "0000"; // 密码

	private boolean bondedFlag = false;
	private boolean defaultNeedSetPin = false;

	private String macAddress = null;
	private boolean connectionClosed = false;

	private int bondAttempts = 0;

	private boolean pairingRequested = false;


	/*************************************************************************************/

	private Timer ackTimer = null;
	private Timer downloadTimer = null;

	private long sendStartTime = 0;
	
	private int commMode = -1;

	private boolean cancelRequested = false;
	private boolean bondFailed = false;
	private BluetoothDevice remoteDevice = null;

	private int createBondCount = 0;
	private int bondRetryCount = 0;
	private boolean connected2 = false;
	private Timer scanTimeoutTimer = null;

	/** Bonded devices. */
	private Set<BluetoothDevice> bondedDevices = null;

	private FrameField frameState = FrameField.STX;
	private ArrayList<Byte> receiveBuffer = new ArrayList<Byte>();
	private ArrayList<Byte> frameBuffer = new ArrayList<Byte>();
	private FrameParser frameParser = null;
	private byte frameChecksum = 0;
	private Object bufferLock = new Object();
	private Object stateLock = new Object();

	private boolean downloadIdle = true;
	private boolean userBreak = false;

	private boolean pairing = false;

	private int notGoodRate = 0;

	private int lastBondState = -1;

	/*** For search devices. ***/
	private DeviceSearchListener searchListener = null;
	/** Discovered devices. */
	private Map<String, String> discoveredDevices = null;

	private boolean bluetoothEnabled = false;

	private ConditionVariable enableCondition = null;

	private Context searchContext = null;

	private OpenState searchState = OpenState.NOTSTART;

	private BluetoothAdapter defaultAdapter = null;

	private AdapterHandler adapterHandler = new AdapterHandler(Looper.getMainLooper());

	private Object adapterLock = new Object();

	private DiscoveryHandler discoveryHandler = new DiscoveryHandler(Looper.getMainLooper());

	private Object discoveryLock = new Object();

	/*************************************************************************************/

	private class AdapterHandler extends Handler {
		public AdapterHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// defaultAdapter is fetched on the main looper and the thread waiting on adapterLock
			// is woken by notify, so that thread must already hold or wait on adapterLock before
			// sending SEARCH_START_FLAG, or the wakeup is lost.
			synchronized (adapterLock) {
				if (msg.what == SEARCH_START_FLAG) {
					defaultAdapter = BluetoothAdapter.getDefaultAdapter();
					adapterLock.notify();
				}
			}
		}
	}

	private class DiscoveryHandler extends Handler {
		@SuppressLint("HandlerLeak")
		public DiscoveryHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper; discoveryLock serialises the completion report with code on
			// other threads that change searchListener or opening.
			synchronized (discoveryLock) {
				if ((msg.what == ENABLE_FLAG) && (searchListener != null)) {
					BtLog.d(TAG, "complete search because stopDiscovery or timeout");

					// Reports completion at most once per search; the discovery-finished broadcast
					// checks and sets the same flag.
					if (!opening) {

						searchListener.discoverComplete();
						opening = true;
					}

				}
			}
		}
	}

	private static BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BtLog.e(TAG, "receive disconnect state change broadcast:" + intent.getAction());
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null) {
				BtLog.d(TAG, "device is null");
			} else {
				BtLog.e(TAG, "BluetoothDevice=" + device);
				BtLog.e(TAG, "btDeviceCmp=" + String.valueOf(lastDevice));
				// A broadcast for any device other than lastDevice is ignored, so only the link
				// this manager opened can raise the disconnect message or release a close waiting
				// on ACL teardown. lastDevice must be set before this receiver is registered,
				// since equals is called on it directly.
				if (!lastDevice.equals(device)) {
					BtLog.e(TAG, "BluetoothDevice is not equal last,exit");
				} else {
					BtLog.d(TAG, "BluetoothDevice equal last,coutinue...");
					if (intent.getAction().equals(ACTION_CONNECTION_STATE_CHANGED)) {
						int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
						BtLog.d(TAG, "ACTION_CONNECTION_STATE_CHANGED state =" + state);
						switch (state) {
						case BluetoothAdapter.STATE_DISCONNECTED:
							BtLog.e(TAG, "disconnect state change--STATE_DISCONNECTED");
							// stateHandler may be unset when no one is listening for disconnects;
							// the broadcast is then only logged.
							if (stateHandler != null) {
								Message message = stateHandler.obtainMessage();
								// arg1 = 20 is the disconnect code the stateHandler owner checks;
								// obj carries nothing.
								message.arg1 = 20;
								message.obj = null;
								message.sendToTarget();
							}
							break;
						case BluetoothAdapter.STATE_CONNECTING:
							BtLog.e(TAG, "STATE_CONNECTING");
							break;
						case BluetoothAdapter.STATE_CONNECTED:
							BtLog.e(TAG, "STATE_CONNECTED");
							break;
						case BluetoothAdapter.STATE_DISCONNECTING:
							BtLog.e(TAG, "STATE_DISCONNECTING");
							break;
						default:
							break;
						}
					}
					// ACL_DISCONNECTED and a STATE_DISCONNECTED state change can both arrive for
					// one drop, so stateHandler may receive two arg1 = 20 messages and must
					// tolerate duplicates.
					if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
						BtLog.d(TAG,
								"receive disconnect state change broadcast:android.bluetooth.device.action.ACL_DISCONNECTED");
						if (stateHandler != null) {
							Message message = stateHandler.obtainMessage();
							message.arg1 = 20;
							message.obj = null;
							message.sendToTarget();
						}
						// The close signal is opened only while closingDevice is set, so an
						// unexpected ACL drop during normal use does not release a later
						// closeDevice wait early.
						if (closingDevice && aclDisconnectSignal != null) {
							BtLog.d(TAG, "ACTION_ACL_DISCONNECTED--closeDevice,open mCloseDeviceCondition block");
							aclDisconnectSignal.open();
						}
					}
				}
			}
		}
	};

	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 获得已经搜索到的蓝牙设备
			if ((searchState == OpenState.START) && (BluetoothDevice.ACTION_FOUND.equals(action))) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				BtLog.d(TAG, "find Device:" + device.getName() + ",address:" + device.getAddress());
				// getType exists only from API level 18; below it every found device is reported
				// without filtering by type.
				if (Build.VERSION.SDK_INT >= 18)
				{
					BtLog.d(TAG, " api level>=18,level=:" + Build.VERSION.SDK_INT);
					int type = device.getType();

					BtLog.d(TAG, " device type:" + type);

					// Classic, dual-mode and unknown-type devices are reported under their own
					// name; LE-only devices are reported only in test mode, with "-LE-4.0"
					// appended to the name so they stay apart from a classic entry with the same
					// name.
					if ((type == BluetoothDevice.DEVICE_TYPE_UNKNOWN) || (type == BluetoothDevice.DEVICE_TYPE_CLASSIC)
							|| (type == BluetoothDevice.DEVICE_TYPE_DUAL)) {

						// discoveredDevices is keyed by name, not address, so a second device with
						// the same name is treated as a repeat and never reported. A null name is
						// also a valid key, so only the first unnamed device gets through.
						if (discoveredDevices.containsKey(device.getName())) {
							BtLog.e(TAG, "Repeat find Device:" + device.getName());
						} else {
							if (searchListener != null) {
								DeviceInfo dif = new DeviceInfo();
								dif.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
								dif.setName(device.getName());
								dif.setIdentifier(device.getAddress());
								// The paired flag is set only when bondedDevices was loaded;
								// otherwise the DeviceInfo keeps its default paired status.
								if (bondedDevices != null) {
									if (bondedDevices.contains(device)) {
										dif.setBtPairedStatus(true);
										BtLog.log(TAG, "this device paired");
									} else {
										dif.setBtPairedStatus(false);
										BtLog.log(TAG, "this device not paired");
									}

								} else {
									BtLog.log(TAG, "bondedDevices=null");
								}

								searchListener.discoverOneDevice(dif);
								// The name is recorded only after the listener was told, and only
								// when a listener exists, so devices found with no listener can
								// still be reported later in the same search.
								discoveredDevices.put(device.getName(), device.getAddress());
							}
						}

					} else {						
						BtLog.d(TAG, "isTestMode=" + testMode);

						if (testMode) {
							String name = device.getName() + "-LE-4.0";
							BtLog.d(TAG, "find Device:" + name + ",address:" + device.getAddress());
							if (discoveredDevices.containsKey(name)) {
								BtLog.e(TAG, "Repeat find Device:" + name);
							} else {
								if (searchListener != null) {
									DeviceInfo dif = new DeviceInfo();
									dif.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
									dif.setName(name);
									dif.setIdentifier(device.getAddress());
									if (bondedDevices != null) {
										if (bondedDevices.contains(device)) {
											dif.setBtPairedStatus(true);
											BtLog.log(TAG, "this device paired");
										} else {
											dif.setBtPairedStatus(false);
											BtLog.log(TAG, "this device not paired");
										}

									} else {
										BtLog.log(TAG, "bondedDevices=null");
									}

									searchListener.discoverOneDevice(dif);
									discoveredDevices.put(name, device.getAddress());
								}
							}

						}
					}

				} else {
					BtLog.d(TAG, " api level<18,level=:" + Build.VERSION.SDK_INT);
					String name = device.getName();
					if (discoveredDevices.containsKey(name)) {
						BtLog.e(TAG, "Repeat find Device:" + name);
					} else {
						if (searchListener != null) {
							DeviceInfo dif = new DeviceInfo();
							dif.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
							dif.setName(device.getName());
							dif.setIdentifier(device.getAddress());
							if (bondedDevices != null) {
								if (bondedDevices.contains(device)) {
									dif.setBtPairedStatus(true);
									BtLog.log(TAG, "this device paired");
								} else {
									dif.setBtPairedStatus(false);
									BtLog.log(TAG, "this device not paired");
								}

							} else {
								BtLog.log(TAG, "bondedDevices=null");
							}

							searchListener.discoverOneDevice(dif);
							discoveredDevices.put(device.getName(), device.getAddress());
						}
					}
				}
			} else {
				if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
					// 搜索开始
					BtLog.e(TAG, "start search!");
					searchState = OpenState.START;
				} else {
					// FINISHED is acted on only after STARTED was seen by this receiver, so a
					// finish from a search begun elsewhere does not end this one.
					if ((searchState == OpenState.START) && (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))) {
						// 搜索结束

						BtLog.e(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED!");
						searchState = OpenState.NOTSTART;

						if (searchListener != null) {
							// opening guards discoverComplete against being called twice, since
							// both this broadcast and the stop or timeout message in
							// DiscoveryHandler can end a search.
							if (!opening) {
								BtLog.e(TAG, "complete search!");
								searchListener.discoverComplete();
								opening = true;
							}
						}

						if (searchContext == null) {
							BtLog.e(TAG, "BroadcastReceiver sReceiver()--sSearchDeviceContext==null");
						} else {
							// The receiver unregisters itself once the search ends;
							// IllegalArgumentException means it was already unregistered, for
							// example by a stop call racing this broadcast.
							try {
								searchContext.unregisterReceiver(BluetoothCommManager.this.discoveryReceiver);
							} catch (IllegalArgumentException localIllegalArgumentException) {
								BtLog.d(TAG, "Receiver not registered--6--");

							} catch (Exception e) {
								BtLog.d(TAG, "--unknown Exception catched--8--");

							}

						}
					}

				}
			}
		}
	}; // discoveryReceiver

	private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					BtLog.e(TAG, "STATE_OFF");
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					BtLog.e(TAG, "STATE_TURNING_OFF");
					break;
				// Only STATE_ON releases enableCondition; a waiter blocked on it stays blocked if
				// the adapter turns off or fails to turn on, unless it waits with a timeout.
				// enableCondition must be created before this receiver is registered.
				case BluetoothAdapter.STATE_ON:
					BtLog.e(TAG, "STATE_ON");
					bluetoothEnabled = true;

					enableCondition.open();
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					BtLog.e(TAG, "STATE_TURNING_ON");
					break;
				default:
					break;
				}
			}
		}
	};
}
