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
import android.util.Log;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import android.content.IntentFilter;
import com.landicorp.util.LogHelper;
import java.util.HashMap;
import com.landicorp.util.LogTagUtil;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.File;
import com.landicorp.robert.comm.adapter.CommParameter;
import android.bluetooth.BluetoothSocket;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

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
		void onResult(int code);}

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

	private short needPair = -1;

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
		}}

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
		}}

	private static BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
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


	public static final int RESULT_OK = 0;

	public static final int ERROR_ACK_TIMEOUT = -11;

	public static final int PAIRING_VARIANT_DISPLAY_PASSKEY = 4;

	public static final int DEFAULT_RETRY_LIMIT2 = 7;
	private static boolean connectReceiverRegistered = false;
	private static BluetoothDevice connectedDevice = null;
	
	public static StateListener passkeyCallback = null;
	public static int lastPasskey = 0;
	
	//timeout
	private static final int MESSAGE_BLUETOOTH_TIMEOUT = 5;  
	
	//download
	private final int maxFrameSize = 0x1000;
	private final int maxDataSize = 1024;
	private final int minFrameNumber = 0x00;
	private final int initialFrameNumber = 0x01;
	private int downloadType = 0;
	private List<Byte> downloadBuffer = new ArrayList<Byte>();
	private ConditionVariable downloadCondition = null;
	private  byte[] receiveBuffer2 = new byte[512];
	private int downloadOffset = 0;

	private boolean awaitingResponse = false;
	private DownloadCallback downloadCallback = null;
	private DownloadCallback pendingCallback = null;
	private int downloadRetry = 0;
	private int baseFrame = 0;
	private boolean downloadFlag = false;
	private int currentFrame = 0;
	private int downloadReceived = 0;
	private boolean downloadHardcfgSent = false;
    private boolean clearBufferFirst = false;
	private byte[] downloadStartFrame = new byte[] {
			(byte) 96,
		    (byte) 85,
		    (byte) 85,
		    (byte) 85,
		    (byte) 85 };
	private DownloadEvent downloadEvent = DownloadEvent.DOWNLOAD_START;
	private short frameLength = 0;
	private int commandArg = 0;
	//end download
	
	//calibrate param
	private CalibrateParamCallback calibrateCallback = null;
	private String calibrateInfo = null;
	private double calibrateDone = 0;
	private double calibrateTotal = 0;
	private BluetoothCommParam candidateParam = null;
	private boolean calibrating = false;
	private boolean calibrateStopped = false;

	
	@SuppressLint("DefaultLocale") private BroadcastReceiver pairingReceiver = new BroadcastReceiver ()
	{
		@SuppressLint("DefaultLocale") @Override public void onReceive(Context context, Intent intent)
		{
			BtLog.e(TAG, "receive PairingRequest Broadcast:" + intent.getAction());
			BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			if(bluetoothDevice == null)
			{
				BtLog.d(TAG, "device is null");
			}
			else
			{
				BtLog.e(TAG, "BluetoothDevice=" + bluetoothDevice);
				BtLog.e(TAG, "btDeviceCmp=" + connectedDevice);
				if(!(connectedDevice.equals(bluetoothDevice)))
				{ 
					BtLog.e(TAG, "BluetoothDevice is not equal last,exit");
					return;
				}
				
				BtLog.d(TAG, "BluetoothDevice equal last,coutinue...");
				if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST))
				{
					BtLog.d(TAG, "PairingRequest");
					pairing = true;
					int type = intent.getIntExtra(EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
					BtLog.d(TAG,"Pair type="+type);
					
		            if(type == BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION || type == 4)
		            {
		                int passkey = intent.getIntExtra("android.bluetooth.device.extra.PASSKEY", BluetoothDevice.ERROR);

		                if(passkey==BluetoothDevice.ERROR)
		                {

		                	BtLog.d(TAG,"android.bluetooth.device.extra.PASSKEY--Invalid ConfirmationPasskey received");
		                	int passkey2 = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", BluetoothDevice.ERROR);
		    				if (passkey2 == BluetoothDevice.ERROR)
		    				{
		    					BtLog.d(TAG,"android.bluetooth.device.extra.PAIRING_KEY--Invalid ConfirmationPasskey received");
		    				} 
		    				else
		    				{
		    					String strPasskey = String.format("%06d", passkey2);
		    					BtLog.d(TAG,"strPasskey=" + strPasskey );
		    					
		    					if(passkeyCallback != null)
		    					{
		    						lastPasskey = passkey2;
		    						// deliver the passkey outside the receiver thread
		    						Thread thread = new Thread() {
		    							public void run() {
		    								 passkeyCallback.onResult(lastPasskey);
		    								 };
		    							};
		    							thread.start();
		    					}
		    					else
		    					{
		    						BtLog.d(TAG,"passkeyCb=null");
		    					}
		    				}
		                }
		                else
		                {
			            	String strPasskey = String.format("%06d", passkey);
			            	BtLog.d(TAG,"strPasskey=" + strPasskey );
			            	if(passkeyCallback != null)
		    					{
		    						lastPasskey = passkey;
		    						// deliver the passkey outside the receiver thread
		    						Thread thread = new Thread() {
		    							public void run() {
		    								 passkeyCallback.onResult(lastPasskey);
		    								 };
		    							};
		    							thread.start();
		    					}
		    					else
		    					{
		    						BtLog.d(TAG,"passkeyCb=null");
		    					}
		                }
		            }
		            try
		            {
		                //set pin
		                if(connected2)//pin given by the user
		                {
		                	String pin=pinCode; 
		            		BtLog.d(TAG,"needSetpin=true--user ready setpin");
		                    if (type == BluetoothDevice.PAIRING_VARIANT_PIN)
		                    {
		                    	
		                        if (!BondUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPin fail");
		                        }
		                    }
		                    else if (type == 0x01)
		                    {
		                        if (!BondUtils.setPasskey(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPasskey fail");
		                        }
		                    }
		                    else if(type == 0x02)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }
		                    else if(type == 0x03)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }else if(type == 0x04)
		                    {

		                    }
		                    else if(type == 0x05)
		                    {
		                        if (!BondUtils.setRemoteOutOfBandData(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setRemoteOutOfBandData fail");
		                        }
		                    }
		                    else
		                    {
		                    	BtLog.e(TAG, "Incorrect pairing type received");
		                    }
		                }
		                else if(defaultNeedSetPin)//default pin
		                {
		                	//the last four characters of the device name are the pin
		                	String pin=bluetoothDevice.getName().substring(bluetoothDevice.getName().length()-4);
		                	
		                	BtLog.d(TAG,"defaultNeedSetpin=true--ready setpin");
		                    if (type == BluetoothDevice.PAIRING_VARIANT_PIN)
		                    {
		                    	
		                        if (!BondUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPin fail");
		                        }
		                    }
		                    else if (type == 0x01)
		                    {
		                        if (!BondUtils.setPasskey(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setPasskey fail");
		                        }
		                    }
		                    else if(type == 0x02)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }
		                    else if(type == 0x03)
		                    {
		                        if (!BondUtils.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true))
		                        {
		                        	BtLog.e(TAG, "setPairingConfirmation fail");
		                        }
		                    }else if(type == 0x04)
		                    {

		                    }
		                    else if(type == 0x05)
		                    {
		                        if (!BondUtils.setRemoteOutOfBandData(bluetoothDevice.getClass(), bluetoothDevice, pin))
		                        {
		                        	BtLog.e(TAG, "setRemoteOutOfBandData fail");
		                        }
		                    }
		                    else
		                    {
		                    	BtLog.e(TAG, "Incorrect pairing type received");
		                    }
		                }
		                else //no pin to set
		                {
		                	BtLog.d(TAG,"defaultNeedSetpin=false--not setpin");
		                }
		            }
		            catch (Exception e)
		            {
		            	BtLog.d(TAG, "PAIRING failed");
		                e.printStackTrace();
		            }
				}
				else if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
				{
					BtLog.d(TAG, "ACTION_BOND_STATE_CHANGED--device.getBondState()="+bluetoothDevice.getBondState());
                    switch ((bluetoothDevice).getBondState())
                    {
                        case BluetoothDevice.BOND_NONE:
                        	BtLog.d(TAG,"BOND_NONE--no bonded");
							bondRetryCount = 10;
                            if(userBreak)//user break open
                            {
								BtLog.d(TAG,"BOND_NONE--no bonded--isBreakOpenProcess="+userBreak);
								if(pairCondition != null)
								{
									pairCondition.open();
									BtLog.d(TAG,"BOND_NONE--mSetupBondCondition.open");
								}
                            }
                            else//user not break open
                            {
                            	BtLog.d(TAG,"BOND_NONE--no bonded--isBreakOpenProcess="+userBreak);
								try
								{
									//wait 1 second first
									try {Thread.sleep(1000);} catch (InterruptedException e){e.printStackTrace();}
									
									BtLog.d(TAG,"BOND_NONE--no bonded--pairing="+pairing);
									
									if(pairing == false)
									{
										BtLog.d(TAG,"BOND_NONE--no bonded--creatBondCount="+createBondCount);
										if(createBondCount >= 6)
										{		
											if(pairCondition != null)
											{
												pairCondition.open();
												BtLog.d(TAG,"BOND_NONE--mSetupBondCondition.open");
											}
											
											break;
										}
										else
										{
											BtLog.d(TAG,"BOND_NONE--no bonded--createBond again...");
											createBondCount++;
											
											boolean result=BondUtils.createBond(remoteDevice.getClass(), remoteDevice);
											if(result==false)
											{
												BtLog.e(TAG, "ClsUtils.createBond fail in bluetoothPairingRequest BroadcastReceiver()");
											}
										}
									}
									else
									{
										
										BtLog.d(TAG,"BOND_NONE--no bonded--pairing, no createBond again");
										if(pairCondition != null)
										{
											pairCondition.open();
											BtLog.d(TAG,"BOND_NONE--mSetupBondCondition.open");
										}

										break;
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									BtLog.e(TAG,"BOND_NONE--no bonded--ClsUtils.createBond Exception e");
								}
                            }
							break;
						case BluetoothDevice.BOND_BONDING:
							BtLog.d(TAG,"BOND_BONDING--is bonding......");
							bondRetryCount = 11;
							break;
						case BluetoothDevice.BOND_BONDED:
							BtLog.d(TAG,"BOND_BONDED--finish bonding");
							bondRetryCount = 12;
							{
								if(pairCondition != null)
								{
									pairCondition.open();
									BtLog.d(TAG,"BOND_BONDED--mSetupBondCondition.open");
								}
							}
							break;
						default:
							break;
					}
				}
			}
		}
	};
	private static int openFailedCount = 0;
	private static short connectedRfMethod = -1;
	private static short defaultParamSubNumber = -1;
	private static short defaultParamFlag = -1;
	private static boolean noDelay = false;

	private DiscoveryHandler discoveryTimeoutHandler = new DiscoveryHandler(Looper.getMainLooper());
	public static final int ERROR_CANCELING = -3;
	public static final int ERROR_DOWNLOADING = -4;
	private int deviceIndex;
	private static boolean closeNoWaitAclDisconnect = false;

	private static boolean bondRetryFlag = false;
	private static boolean closing = false;
	private boolean connectAborted = false;

	private boolean aborted = false;
	
	private short pairResult = -1;
	
	private boolean connected3 = false;
	private static boolean disconnectByUser = false;
	private Lock openLock = null;
	private boolean deviceOpened = false;
	private HandlerThread broadcastThreadConnect = null;
	private Handler broadcastHandlerConnect = null;
	private boolean bondedBefore = false;
	private boolean executing = false;
	private short pairState = -1;
	private ConditionVariable cancelCondition = null;
	private int receiveFrameFlag = 0;
	private boolean dataReceived = false;
	private int requestCmd = 0;
	private boolean disconnectReceived = false;
	private boolean cmdFinished = false;
	private BluetoothDevice currentDevice = null;
	private boolean scanFinished = false;
	private ParseState parseState = ParseState.STX;
	private ArrayList<Byte> dataBuffer = new ArrayList<>();
	private FrameParser receivedFrame = null;
	private byte frameLrc = 0;
	private Object parseLock = new Object();
	private boolean breakOpenProcess = false;
	private int resultCode = -1;

    private static boolean mConnectReceiverRegistered = false;
    private static boolean mBondRetry = false;
    private static boolean mClosing = false;
    private boolean mSetupConnectionSuccess = false;
    private boolean mBondedLastTime = false;
    private boolean mDataListener = false;
    private boolean mDataReady = false;

    private boolean mUserBreak = false;
	private static final int ERROR_PARAMETER = -1;
	private static final int ERROR_TIME_OUT = -3;
	public static final int ERROR_CONNECT_PAIRFAIL = -4;
	private Timer mScanTimeoutTimer = null;

    private ConnectThread mSetupConnectionThread;
	
	public final static int mode = 2;
	private List<Byte> sendBuff;
	private byte[] mReceiveBuff2;
	private int tmpLen;
	private boolean receivingFlag = false;
	private boolean mConnected = false;
	private boolean mConnected3 = false;
	private boolean idle = true;
	private ConditionVariable mDownLoadCondition;
	private DownloadCallback tmpCallBack,downLoadCallBack;
	private int downloadCurCount;
	private int downloadCount;
	private boolean hardcfgSendFlag;
	private DownloadState mDownloadState;
	private boolean mIs_Not_C3_DownLoad_file=false;
	private byte[] ENDFRAME;

  public static final int TYPE_THIRD = 2;
	public static final int PAIRING_VARIANT_PIN = 0;
	public static final int PAIRING_VARIANT_PASSKEY_CONFIRMATION = 2;
	public static final int ERROR_READ_TIMEOUT = -12;

	private static Handler messageHandler = null;
    public static final int ERROR_CODE_11 = 11;
    private boolean stateFlag = false;
	public static final int RET_ERROR = 2;
	public static final int DOWNLOAD_ERROR_DISCONNECT = -11;
	public static final int RESULT_SUCCESS = 0;
	private int ackRetryCount = 0;

  public static final int RESULT_TIMEOUT = -2;

  private short rfCommMethod = -1;
  private short sleepTime = -1;
    public static final int RESULT_CODE_2 = 2;
    public static final int ERROR_CONNECT = -13;
    public static final int ERROR_SEND = -14;
	
	public interface StateListener              {
	void onResult(int data);
		void onStateChanged(int state);}
	
	private BluetoothCommManager(Context ctx)
	{
		Log.w(TAG, "BluetoothManager version="+VERSION);
		appContext = ctx;
		connectLock = new ReentrantLock();
		enableCondition = new ConditionVariable();
		connectCondition = new ConditionVariable();
		abortCondition = new ConditionVariable();
		bondCondition = new ConditionVariable();
		bluetoothEnabled = false;
		connected = false;
		connectFailed = false;
		frameState = FrameField.STX;
		receiveBuffer.clear();
		frameBuffer.clear();
		frameChecksum = 0;
		
		commParam=(BluetoothCommParam)new CommParamLoader2<BluetoothCommParam>("bluetooth").
				loadFromResource("com/landicorp/liu/comm/api/BluetoothCommParams.xml");
		
		BtLog.d(TAG,"phone model="+Build.MODEL+",rfCommMethod="+commParam.XCP_getRfCommMethod()+",SleepTime="+commParam.XCP_getSleepTime()+",needPair="+commParam.XCP_getNeedPair());
		sendCondition = new ConditionVariable();
		try {
			//initialize send frame framNum
			Random frameNum = new Random(256);
			byte framNum = (byte)(frameNum.nextInt() % 256);
			BtLog.d(TAG, "creator fun--framNum ="+framNum);
			FrameUtil.configure(0x800, (short)framNum,(short) 0, (byte) 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if( Looper.myLooper() == Looper.getMainLooper())
		{
		    defaultAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		else
		{
			// let the main looper fetch the default adapter and wait for it
			synchronized(adapterLock)
			{
			    Message msg = adapterHandler.obtainMessage(1);
			    msg.sendToTarget();
			    try {adapterLock.wait();} catch (InterruptedException e) {e.printStackTrace();}
			}
		}
	}

	private void setContext(Context ctx)
	{
		appContext = ctx;
	}

	private Context getContext()
	{
		return appContext;
	}
	//version info
	public static String getVersion()
	{
		return VERSION;
	}

	public static synchronized BluetoothCommManager getInstance(Context ctx)
	{
		BtLog.d(TAG, "getInstance(Context ctx) begin!Context="+ctx);
		Log.w(TAG, "BluetoothManager version="+VERSION);
		if(instance == null)
		{
			BtLog.d(TAG, "mBtCommManager == null, creat a new mBtCommManager!");
			instance = new BluetoothCommManager(ctx);
		}
		else if(ctx != instance.getContext())
		{
			BtLog.d(TAG, "context is not equal last, refresh it!");
			BtLog.d(TAG, "getInstance()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
			if(connectReceiverRegistered && disconnectReceiver != null)
			{
				BtLog.d(TAG, "unregister bluetoothConnectStateRequest Receiver");
				try
				{
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				}
				catch(IllegalArgumentException e)
				{
					BtLog.d(TAG, "Receiver not registered--1--");	
				}
				catch(Exception ex)
				{
					BtLog.d(TAG, "--unknown Exception catched--1--");
				}
			}
			
			instance.setContext(ctx);
		}
	
		
		return instance;
	}

	
	private enum DownloadEvent
	{
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR;
	}

	private class WaitAckTimeoutTask extends TimerTask
	{
		@Override
		public void run()
		{
			connectLock.lock();
			if(messageHandler != null)
			{
				
				BtLog.d(TAG, "WaitAckTimeoutTask-send ack timeout error handle event");
	            Message msg = messageHandler.obtainMessage();
	            msg.arg1 = MESSAGE_BLUETOOTH_TIMEOUT;
	            msg.obj = null;
	            msg.sendToTarget();
			}
			connectLock.unlock();
		}}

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
    public ScanTimeoutTask()
    {
    }}


	// Opens a connection to bdAddress, turning on the adapter and bonding the device first when
	// needed. Returns 0 when connected or already connected, -1 for an invalid address, -3 when
	// the connect wait timed out, and RESULT_FAILED for any other failure.
	public synchronized int tryOpenDevice3(String bdAddress,
			BluetoothCommParam bluetoothParam) {
		int retVal = 0;
		
		// connectLock is released by hand on every exit path, with no finally block. Any new
		// return or thrown exception added here must unlock it first, or later opens will block.
		connectLock.lock();
		// When already connected, the call does nothing and returns 0.
		if (connected) {
			connectLock.unlock();
		} else {
			BtLog.d("BluetoothCommManager",
					"tryOpenDevice(String identifiers,BluetoothCommParam bluetoothParam)");
			BtLog.d("BluetoothCommManager", "mac=" + bdAddress);
			BtLog.d("BluetoothCommManager", "commMode = MODE_MASTERSLAVE");

			opening = true;

			CommunicationManagerBase.stopSearchDevices();
			macAddress = bdAddress;

			connectionClosed = false;
			retryCount = 0;
			bondAttempts = 0;
			commMode = 0;
			lastBondState = -1;
			bondFailed = false;

			pairCondition = new ConditionVariable();
			createBondCount = 0;
			userBreak = false;
			bondRetryFlag = false;
			pairing = false;
			dataLock = new ReentrantLock();
			closing = false;
			connectAborted = false;
			aborted = false;
			dataReady = false;
			bondRetryCount = 0;

			pairResult = -1;

			connected3 = true;

			if (this.scanTimeoutTimer != null) {
				BtLog.d("BluetoothCommManager", "tryOpenDevice--cancel mScanTimeoutTimer--2");
				this.scanTimeoutTimer.cancel();
				this.scanTimeoutTimer = null;
			}

			// The frame parser state is reset under bufferLock so the unpack thread never sees a
			// half-reset buffer. Each open therefore starts parsing at STX with a zero checksum.
			synchronized (this.bufferLock) {
				this.frameState = FrameField.STX;
				this.receiveBuffer.clear();
				this.frameBuffer.clear();
				this.frameParser = new FrameParser();
				this.frameChecksum = 0;
			}

			// The address is validated only after all per-open state has been reset. A rejected
			// address therefore still leaves a fresh reset state behind, and returns -1 with the
			// lock released.
			if (!BluetoothAdapter.checkBluetoothAddress(bdAddress)) {
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--bluetooth device is not legal,"
								+ bdAddress);
				connectLock.unlock();
				return -1;
			}

			// defaultAdapter is used as-is and must already be set. Calling getRemoteDevice on it
			// only accepts an address that passed the check above.
			bluetoothAdapter = defaultAdapter;

			remoteDevice = bluetoothAdapter.getRemoteDevice(bdAddress);
			connectedDevice = remoteDevice;

			Handler handler;
			if (!bluetoothAdapter.isEnabled()) {
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--Bluetooth is not open,opening now!");
				
				HandlerThread ht = new HandlerThread("BluetoothOPThread");
				ht.start();
				handler = new Handler(ht.getLooper());

				try {
					Thread.sleep(200);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}

				try {
					// The state receiver is registered before enable() is called, so an ON
					// transition that happens quickly is not missed. It runs on its own
					// HandlerThread because this thread will be blocked waiting.
					appContext.registerReceiver( adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, handler);
				} catch (java.lang.IllegalStateException e1) {
					e1.printStackTrace();
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--IllegalStateException--1-1-");
					ht.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				} catch (Exception e) {
					e.printStackTrace();
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--registerReceiver-unknow Exception catched--3--");
					ht.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				}
				// enable() returning false means the request was refused. The receiver and its
				// thread are released straight away instead of waiting out the timeout.
				if (!bluetoothAdapter.enable()) {
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--Bluetooth is opening failed !");
					try {
						appContext.unregisterReceiver(adapterStateReceiver);
					} catch (IllegalArgumentException e) {
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice--IllegalArgumentException");
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice----unknown Exception catched--9--");
					}
					ht.quit();
					
					connectLock.unlock();
					return RESULT_FAILED;
				}

				// Waits up to 10000 ms for the adapter state receiver to open enableCondition.
				// bluetoothEnabled, which that receiver sets, decides the result; the wait can
				// also return on timeout.
				enableCondition.block(10000);
				enableCondition.close();
				try {
					appContext.unregisterReceiver(adapterStateReceiver);
				} catch (IllegalArgumentException e) {
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice--IllegalArgumentException");
				} catch (Exception e) {
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice----unknown Exception catched--10--");
				}

				ht.quit();
				if (!bluetoothEnabled) {
					connectLock.unlock();
					return RESULT_FAILED;
				}
			}

			if (bluetoothAdapter.isDiscovering()) {
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--is discovering, cancelDisCovery");
				bluetoothAdapter.cancelDiscovery();
			}

			broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
			broadcastThread.start();
			broadcastHandler = new Handler(broadcastThread.getLooper());
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			// Maximum priority lets this receiver see pairing and bond broadcasts before
			// lower-priority receivers.
			filter.setPriority(Integer.MAX_VALUE);// 设置优先级为整形的最大值，收到广播时系统会根据这个广播的优先级来选择给哪个程序.
			try {
				appContext.registerReceiver(pairingReceiver, filter, null, broadcastHandler);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--IllegalStateException--2-1-");
				broadcastThread.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			} catch (Exception e1) {
				e1.printStackTrace();
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--registerReceiver-unknow Exception catched--4--");
				broadcastThread.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			}

			pairingRequested = false;
			BtLog.d("BluetoothCommManager",
					"tryOpenDevice----ConnectStateReceiverRegistered="
							+ connectReceiverRegistered);
			// connectReceiverRegistered is static, so the disconnect receiver is registered once
			// and shared across instances. The unregister first clears any registration left
			// behind; an IllegalArgumentException there only means none existed.
			if (!connectReceiverRegistered) {
				try {
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				} catch (IllegalArgumentException e) {
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice--Receiver not registered--7--");
				} catch (Exception e) {
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice----unknown Exception catched--11--");
				}
				connectBroadcastThread = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
				connectBroadcastThread.start();
				connectBroadcastHandler = new Handler(
						connectBroadcastThread.getLooper());

				IntentFilter filterConnection = new IntentFilter();
				filterConnection.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				filterConnection.setPriority(Integer.MAX_VALUE);// 设置优先级为整形的最大值，收到广播时系统会根据这个广播的优先级来选择给哪个程序

				try {
					appContext.registerReceiver(disconnectReceiver, filterConnection, null, connectBroadcastHandler);
				} catch (java.lang.IllegalStateException e1) {
					e1.printStackTrace();
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--IllegalStateException--3-1-");
					// If the disconnect receiver fails to register, the pairing receiver
					// registered just above is rolled back before returning, so a failed open
					// leaves no receiver behind.
					broadcastThread.quit();
					try {
						appContext.unregisterReceiver(pairingReceiver);
					} catch (IllegalArgumentException e) {
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-1");
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice----unknown Exception catched--12--");
					}
					
					connectBroadcastThread.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				} catch (Exception e1) {
					e1.printStackTrace();
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--registerReceiver-unknow Exception catched--5--");
					broadcastThread.quit();
					try {
						appContext.unregisterReceiver(pairingReceiver);
					} catch (IllegalArgumentException e) {
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-1");
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice----unknown Exception catched--12--");
					}
					
					connectBroadcastThread.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				}

				connectReceiverRegistered = true;
			}
			setTestBluetoothParameter(true, bluetoothParam.bluetoothParamNumber);
			setupSuccess = false;

			connectThread = new ConnectThread(remoteDevice);

			BtLog.d("BluetoothCommManager", "tryOpenDevice----cancelDiscovery");
			bluetoothAdapter.cancelDiscovery();

			BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL);

			// needPair of 0 skips bonding entirely and connects straight away. Any other value,
			// including the initial -1, goes through the bond check below.
			if (needPair == 0) {
				BtLog.d("BluetoothCommManager","tryOpenDevice--par file indicate this phone can not pair here.");
				connectThread.setDaemon(true);
				connectThread.start();
				setDeviceIndex(1);
			} else {
				if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
					bondedLastTime = false;
					Class<?> temp = remoteDevice.getClass();
					try {
						Boolean returnValue = BondUtils.createBond(temp, remoteDevice);
						if (returnValue) {
							BtLog.d("BluetoothCommManager",
									"tryOpenDevice----wait pair");
							// Waits up to 40000 ms for the pairing receiver to open pairCondition.
							// The bond state is checked again afterwards because the wait also
							// returns on timeout.
							pairCondition.block(40000);
							pairCondition.close();
							// Nulling pairCondition means any pairing broadcast that arrives later
							// finds no condition to open.
							pairCondition = null;
							// The pairing wait ended without a bond. Everything registered so far
							// is undone before returning RESULT_FAILED: the pairing receiver and
							// its thread, the disconnect receiver and its thread, and the connect
							// thread, which was created but never started.
							if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
								broadcastThread.quit();
								try {
									appContext.unregisterReceiver(pairingReceiver);
								} catch (IllegalArgumentException e) {
									BtLog.e("BluetoothCommManager",
											"tryOpenDevice--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--1");
								} catch (Exception e) {
									BtLog.d("BluetoothCommManager",
											"tryOpenDevice----unknown Exception catched--13--");
								}
								
								if (connectBroadcastThread != null) {
									connectBroadcastThread.quit();
									connectBroadcastThread = null;
								} else {
									BtLog.d("BluetoothCommManager",
											"tryOpenDevice--broadcastThreadConnect=null");
								}
								try {
									appContext.unregisterReceiver(disconnectReceiver);
									connectReceiverRegistered = false;
								} catch (IllegalArgumentException e) {
									BtLog.d("BluetoothCommManager",
											"tryOpenDevice--Receiver not registered--133--");
								} catch (Exception e) {
									BtLog.d("BluetoothCommManager",
											"tryOpenDevice----unknown Exception catched--14--");
								}
						
								setDeviceIndex(0);
								if (connectThread != null) {
									connectThread.cancel3();
									ConnectThread thread_temp = connectThread;
									try {
										thread_temp.interrupt();
									} catch (Exception exception) {
										BtLog.d("BluetoothCommManager",
												"Exception-1-thread_temp.interrupt Exception:"
														+ exception);
									}
									connectThread = null;
								}

								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								BtLog.e("BluetoothCommManager",
										"tryOpenDevice----pair timeout or pinCode wrong");
								connectLock.unlock();
								return RESULT_FAILED;
							} else {
								connectThread.setDaemon(true);
								connectThread.start();
								setDeviceIndex(1);
							}
						} else {
							// If createBond returns false, the connect is still attempted, leaving
							// pairing to the connection itself.
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice--ClsUtils.createBond fail.");
							connectThread.setDaemon(true);
							connectThread.start();
							setDeviceIndex(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice--Exception e--ClsUtils.createBond fail.");
						// connectThread was assigned just before the createBond call, so this
						// branch only runs if it was cleared meanwhile. Otherwise an exception
						// from createBond still proceeds to connect.
						if (connectThread == null) {
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice--mSetupConnectionThread=null--1--");
							broadcastThread.quit();
							try {
								appContext.unregisterReceiver(pairingReceiver);
							} catch (IllegalArgumentException e1) {
								BtLog.e("BluetoothCommManager",
										"tryOpenDevice--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--1");
							} catch (Exception e1) {
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice----unknown Exception catched--13--");
							}
							
							if (connectBroadcastThread != null) {
								connectBroadcastThread.quit();
								connectBroadcastThread = null;
							} else {
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice--broadcastThreadConnect=null");
							}
							try {
								appContext.unregisterReceiver(disconnectReceiver);
								connectReceiverRegistered = false;
							} catch (IllegalArgumentException e1) {
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice--Receiver not registered--133--");
							} catch (Exception e1) {
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice----unknown Exception catched--14--");
							}
					
							setDeviceIndex(0);
							if (connectThread != null) {
								connectThread.cancel3();
								ConnectThread thread_temp = connectThread;
								try {
									thread_temp.interrupt();
								} catch (Exception exception) {
									BtLog.d("BluetoothCommManager",
											"Exception-1-thread_temp.interrupt Exception:"
													+ exception);
								}
								connectThread = null;
							}
					
							try {
								Thread.sleep(100);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice----mSetupConnectionThread=null,return -2");
							connectLock.unlock();
							return RESULT_FAILED;
						} else {
							connectThread.setDaemon(true);
							connectThread.start();
							setDeviceIndex(1);
						}
					}
				} else {
					bondedLastTime = true;
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice--bonded last time, connect directly");
					connectThread.setDaemon(true);
					connectThread.start();
					setDeviceIndex(1);
				}

			}

			long connectStartTime = System.currentTimeMillis();
			
			// Blocks up to 60000 ms for the connect thread to report. The connect thread sets
			// setupSuccess before opening the condition, so setupSuccess decides success here, not
			// whether the wait timed out.
			connectCondition.block(60000);
			connectCondition.close();
			
			long connectEndTime = System.currentTimeMillis();
			long time = connectEndTime - connectStartTime;
			broadcastThread.quit();
			
			try {
				appContext.unregisterReceiver(pairingReceiver);
			} catch (IllegalArgumentException e) {
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3");
			} catch (Exception e) {
				BtLog.d("BluetoothCommManager",
						"tryOpenDevice----unknown Exception catched--15--");
			}

			// Even after the connection is set up, a user break seen here tears it down through
			// closeResourceInner and reports failure.
			if (setupSuccess) {
				if (!userBreak) {
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--creat CtrlThread");
					ctrlThread = new CtrlThread();
					ctrlThread.start();
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--creat UnpackDataThread");
					unpackThread = new UnpackDataThread();
					unpackThread.start();

					// The short sleep gives the control and unpack threads time to start before
					// connected is set to true and the device index moves to 2.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					this.connected = true;
					this.connectFailed = false;
					
					setDeviceIndex(2);

					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--connecting bluetooth success");

					connectLock.unlock();
					retVal = 0;

				} else {
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice--connecting bluetooth failed,beacuse user BreakOpenProcess--1");

					closeResourceInner();

					connectLock.unlock();
					retVal = RESULT_FAILED;
				}

			} else {

				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--mSetupConnectionSuccess="
								+ setupSuccess);

				if (connectBroadcastThread != null) {
					connectBroadcastThread.quit();
					connectBroadcastThread = null;
				} else {
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice--broadcastThreadConnect=null");
				}
				
				try {
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				} catch (IllegalArgumentException e) {
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice--Receiver not registered--133--");
				} catch (Exception e) {
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice----unknown Exception catched--16--");
				}
				
				connectAborted = true;
				
				setDeviceIndex(0);
				
				// Teardown order matters here: connectAborted is already set and the device index
				// reset, so late callbacks from the connect thread see the abort. Then the thread
				// is cancelled, interrupted and dropped.
				if (connectThread != null) {

					// cancel on a helper thread so a stuck cancel cannot block longer than the wait below
					new Thread() {
						public void run() {
							connectThread.cancel3();
							abortCondition.open();
						}
					}.start();

					// Waits at most 10000 ms for cancel3 to finish; after that the thread is
					// interrupted regardless. abortCondition must be non-null here, since it is
					// never created in this method.
					abortCondition.block(10000);
					abortCondition.close();

					ConnectThread thread_temp = connectThread;
					try {
						thread_temp.interrupt();
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager",
								"Exception-1-thread_temp.interrupt Exception:"
										+ e);
					}
					connectThread = null;
				}
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice--connecting bluetooth failed");
				connectLock.unlock();

				// A wait that used up nearly the full 60000 ms window is reported as -3 rather
				// than RESULT_FAILED, so callers can tell a connect timeout from a quick failure.
				// The 1000 ms margin absorbs timer slack around block().
				if (time > 59000) {
					retVal = -3;
				} else {
					retVal = RESULT_FAILED;
				}
			}
		}

		return retVal;
	}

	// 接收帧的解析状态
	private enum ParseState
	{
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

	public interface OnStateChangeListener
	{
		void onStateChange(int state);
	}

	/**
	 * Opens a link to the device at macAddress and blocks until it is up, fails or times out
	 * (pairing up to 40 s, connecting up to 60 s). Returns 0 on success or when already open, -1
	 * for an invalid address, -3 for an unknown mode or a connect that ran out the time, and -2
	 * for other failures. Every exit path must release openLock exactly once.
	 */
	public synchronized int openDevice(String macAddress, BluetoothCommParam param, CommunicationCallBack callback,
			CommunicationManagerBase.CommunicationMode mode)
	{
		int result = 0;
		openLock.lock();
		// A second call while the device is open returns 0 without touching any state.
		if (deviceOpened)
		{
			openLock.unlock();
		} else
		{
			BtLog.d("BluetoothCommManager",
					"tryOpenDevice(identifiers,bluetoothParam,cb,mode)");
			BtLog.d("BluetoothCommManager", "mac=" + macAddress);
			if (mode == CommunicationManagerBase.CommunicationMode.MODE_DUPLEX)
			{
				commMode = 1;
				BtLog.d("BluetoothCommManager",
						"tryOpenDevice with callback--CommunicationMode=MODE_DUPLEX");
			} else
			{
				if (mode != CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE)
				{
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice with callback--CommunicationMode error");
					openLock.unlock();
					return -3;
				}
				commMode = 0;
				BtLog.d("BluetoothCommManager",
						"tryOpenDevice with callback--CommunicationMode=MODE_MASTERSLAVE");
			}
			// All per-attempt state is reset here, so leftovers from an earlier failed or aborted
			// open cannot leak into this attempt.
			opening = true;
			CommunicationManagerBase.stopSearchDevices();
			this.macAddress = macAddress;
			this.callback = callback;
			dataReceived = false;
			receiveFrameFlag = 0;
			requestCmd = 0;
			resultCode = -1;
			cmdFinished = false;
			pairCondition = new ConditionVariable();
			createBondCount = 0;
			breakOpenProcess = false;
			bondRetryFlag = false;
			pairing = false;
			connectLock = new ReentrantLock();
			disconnectByUser = false;
			connectFailed = false;
			aborted = false;
			executing = false;
			retryCount = 0;
			pairState = -1;
			scanFinished = true;
			if (scanTimeoutTimer != null)
			{
				BtLog.d("BluetoothCommManager",
						"tryOpenDevice with callback--cancel mScanTimeoutTimer--6");
				scanTimeoutTimer.cancel();
				scanTimeoutTimer = null;
			}
			// The frame parser is reset under parseLock because the unpack thread of an earlier
			// session may still be reading these fields.
			synchronized (parseLock)
			{
				parseState = ParseState.STX;
				frameBuffer.clear();
				dataBuffer.clear();
				receivedFrame = new FrameParser();
				frameLrc = 0;
			}
			// Address validation runs after the reset above, so an invalid address still leaves
			// the parser and flags cleared.
			if (!BluetoothAdapter.checkBluetoothAddress(macAddress))
			{
				BtLog.e("BluetoothCommManager",
						"tryOpenDevice with callback--bluetooth device is not legal," + macAddress);
				openLock.unlock();
				result = -1;
			} else
			{
				bluetoothAdapter = defaultAdapter;
				BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
				currentDevice = remoteDevice;
				connectedDevice = remoteDevice;
				if (!bluetoothAdapter.isEnabled())
				{
					// 蓝牙未打开，先打开蓝牙并等待状态变化广播
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice with callback--Bluetooth is not open,opening now!");
					// The state-change receiver is delivered on its own thread, so this thread can
					// block on enableCondition without blocking delivery of the broadcast that
					// opens it.
					HandlerThread thread = new HandlerThread("BluetoothOPThread");
					thread.start();
					Handler handler = new Handler(thread.getLooper());
					try
					{
						Thread.sleep(200L);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					try
					{
						appContext.registerReceiver(adapterStateReceiver,
								new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), null, handler);
					} catch (IllegalStateException e)
					{
						e.printStackTrace();
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--IllegalStateException--1-5-");
						thread.quit();
						openLock.unlock();
						return -2;
					} catch (Exception e)
					{
						e.printStackTrace();
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--registerReceiver-unknow Exception catched--15--");
						thread.quit();
						openLock.unlock();
						return -2;
					}
					if (!bluetoothAdapter.enable())
					{
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--Bluetooth is opening failed !");
						try
						{
							appContext.unregisterReceiver(adapterStateReceiver);
						} catch (IllegalArgumentException ex)
						{
							BtLog.d("BluetoothCommManager",
									"tryOpenDevice with callback--IllegalArgumentException");
						} catch (Exception ex)
						{
							BtLog.d("BluetoothCommManager",
									"tryOpenDevice with callback--unknown Exception catched--41--");
						}
						thread.quit();
						openLock.unlock();
						return -2;
					}
					// Waits at most 10 s for the adapter to report it is on. bluetoothEnabled, not
					// the block result, decides success, so a timeout and a failed enable are
					// handled the same way.
					enableCondition.block(10000L);
					enableCondition.close();
					try
					{
						appContext.unregisterReceiver(adapterStateReceiver);
					} catch (IllegalArgumentException e)
					{
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice with callback--IllegalArgumentException");
					} catch (Exception e)
					{
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice with callback--unknown Exception catched--42--");
					}
					thread.quit();
					if (!bluetoothEnabled)
					{
						openLock.unlock();
						return -2;
					}
				}
				// Discovery is cancelled first because an ongoing scan competes with the
				// connection attempt.
				if (bluetoothAdapter.isDiscovering())
				{
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice with callback--is discovering, cancelDisCovery");
					bluetoothAdapter.cancelDiscovery();
				}
				broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
				broadcastThread.start();
				broadcastHandler = new Handler(broadcastThread.getLooper());
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
				filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
				// Highest priority so this receiver sees pairing requests before other receivers
				// of the same broadcast.
				filter.setPriority(Integer.MAX_VALUE);
				try
				{
					appContext.registerReceiver(pairingReceiver, filter, null, broadcastHandler);
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice with callback--IllegalStateException--2-5-");
					broadcastThread.quit();
					openLock.unlock();
					return -2;
				} catch (Exception e)
				{
					e.printStackTrace();
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice with callback--registerReceiver-unknow Exception catched--16--");
					broadcastThread.quit();
					openLock.unlock();
					return -2;
				}
				disconnectReceived = false;
				BtLog.d("BluetoothCommManager",
						"tryOpenDevice with callback--ConnectStateReceiverRegistered=" + connectReceiverRegistered);
				// The disconnect receiver is static-flagged, so it is registered once across
				// instances. The unregister before registering clears any stale registration, and
				// IllegalArgumentException there just means nothing was registered.
				if (!connectReceiverRegistered)
				{
					try
					{
						appContext.unregisterReceiver(disconnectReceiver);
						connectReceiverRegistered = false;
					} catch (IllegalArgumentException e)
					{
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice with callback--Receiver not registered--8--");
					} catch (Exception e)
					{
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice with callback--unknown Exception catched--43--");
					}
					broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
					broadcastThreadConnect.start();
					broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
					IntentFilter connectFilter = new IntentFilter();
					connectFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
					connectFilter.setPriority(Integer.MAX_VALUE);
					try
					{
						appContext.registerReceiver(disconnectReceiver, connectFilter, null, broadcastHandlerConnect);
					} catch (IllegalStateException e)
					{
						e.printStackTrace();
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--IllegalStateException--3-5-");
						// On failure, both receivers and both handler threads registered so far
						// are torn down before returning, so nothing stays registered for a failed
						// open.
						broadcastThread.quit();
						try
						{
							appContext.unregisterReceiver(pairingReceiver);
						} catch (IllegalArgumentException ex)
						{
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice with callback--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
						} catch (Exception ex)
						{
							BtLog.d("BluetoothCommManager",
									"tryOpenDevice with callback--unknown Exception catched--44--");
						}
						broadcastThreadConnect.quit();
						openLock.unlock();
						return -2;
					} catch (Exception e)
					{
						e.printStackTrace();
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--registerReceiver-unknow Exception catched--17--");
						broadcastThread.quit();
						try
						{
							appContext.unregisterReceiver(pairingReceiver);
						} catch (IllegalArgumentException ex)
						{
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice with callback--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
						} catch (Exception ex)
						{
							BtLog.d("BluetoothCommManager",
									"tryOpenDevice with callback--unknown Exception catched--44--");
						}
						broadcastThreadConnect.quit();
						openLock.unlock();
						return -2;
					}
					connectReceiverRegistered = true;
				}
				BtLog.d("BluetoothCommManager",
						"user indicate para:RfCommMethod=" + (int) param.XCP_getRfCommMethod() + ",SleepTime="
						+ (int) param.XCP_getSleepTime() + ",NeedPair=" + (int) param.XCP_getNeedPair());
				// Applies the caller's parameters; this is expected to set needPair, which is read
				// just below.
				setTestBluetoothParameter(true, new BluetoothCommParam(param.XCP_getRfCommMethod(), param.XCP_getSleepTime(),
						param.XCP_getNeedPair()).bluetoothParamNumber);
				setupSuccess = false;
				this.connectThread = new ConnectThread(remoteDevice);
				BtLog.d("BluetoothCommManager",
						"tryOpenDevice with callback----cancelDiscovery");
				bluetoothAdapter.cancelDiscovery();
				BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL);
				// needPair 0 skips bonding entirely and connects without pairing.
				if (needPair == 0)
				{
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice with callback--par file indicate this phone can not pair here.");
					this.connectThread.setDaemon(true);
					this.connectThread.start();
					setDeviceIndex(1);
				} else if (remoteDevice.getBondState() == 10)// 未配对
				{
					bondedBefore = false;
					try
					{
						// When createBond cannot be started, the connect is still attempted
						// unbonded instead of failing the open.
						if (!ClsUtils.createBond(remoteDevice.getClass(), remoteDevice))
						{
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice with callback--ClsUtils.createBond fail.");
							this.connectThread.setDaemon(true);
							this.connectThread.start();
							setDeviceIndex(1);
						} else
						{
							BtLog.d("BluetoothCommManager",
									"tryOpenDevice with callback--wait pair");
							// Waits up to 40 s for the pairing receiver to signal. The condition
							// is nulled afterwards so late broadcasts cannot reopen it.
							boolean signaled = pairCondition.block(40000L);
							pairCondition.close();
							pairCondition = null;
							if (remoteDevice.getBondState() == 12)// 已配对
							{
								this.connectThread.setDaemon(true);
								this.connectThread.start();
								setDeviceIndex(1);
							} else
							{
								BtLog.info("BluetoothCommManager",
										"pairing=" + pairing + ",block ret=" + signaled + ",creabBondCount=" + createBondCount);
								// No pairing dialog ever started and the wait timed out: pairState
								// 0 records this, and the connect is tried anyway.
								if (!pairing && !signaled)
								{
									pairState = 0;
									this.connectThread.setDaemon(true);
									this.connectThread.start();
									setDeviceIndex(1);
								} else
								{
									// Pairing that was started but did not bond, or fewer than 6
									// bond attempts, counts as a wrong PIN or timeout and aborts
									// with -2. With 6 or more attempts the connect is tried
									// regardless.
									if (pairing || createBondCount < 6)
									{
										broadcastThread.quit();
										try
										{
											appContext.unregisterReceiver(pairingReceiver);
										} catch (IllegalArgumentException e)
										{
											BtLog.e("BluetoothCommManager",
													"tryOpenDevice with callback--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
										} catch (Exception e)
										{
											BtLog.d("BluetoothCommManager",
													"tryOpenDevice with callback--unknown Exception catched--45--");
										}
										if (broadcastThreadConnect != null)
										{
											broadcastThreadConnect.quit();
											broadcastThreadConnect = null;
										} else
										{
											BtLog.d("BluetoothCommManager",
													"tryOpenDevice with callback--broadcastThreadConnect=null");
										}
										try
										{
											appContext.unregisterReceiver(disconnectReceiver);
											connectReceiverRegistered = false;
										} catch (IllegalArgumentException e)
										{
											BtLog.d("BluetoothCommManager",
													"tryOpenDevice with callback--Receiver not registered--133--");
										} catch (Exception e)
										{
											BtLog.d("BluetoothCommManager",
													"tryOpenDevice with callback--unknown Exception catched--46--");
										}
										setDeviceIndex(0);
										if (this.connectThread != null)
										{
											// The connect thread was created but never started
											// here; cancel3 and interrupt just release whatever it
											// holds.
											this.connectThread.cancel3();
											ConnectThread threadTemp = this.connectThread;
											try
											{
												threadTemp.interrupt();
											} catch (Exception e)
											{
												BtLog.d("BluetoothCommManager",
														"Exception-1-thread_temp.interrupt Exception:" + e);
											}
											this.connectThread = null;
										}
										try
										{
											// A short pause lets the teardown settle before the
											// caller can retry.
											Thread.sleep(100L);
										} catch (InterruptedException e)
										{
											e.printStackTrace();
										}
										BtLog.e("BluetoothCommManager",
												"tryOpenDevice with callback--pair timeout or pinCode wrong");
										openLock.unlock();
										return -2;
									}
									pairState = 0;
									this.connectThread.setDaemon(true);
									this.connectThread.start();
									setDeviceIndex(1);
								}
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--Exception e--ClsUtils.createBond fail.");
						// Only when no connect thread exists does an exception during bonding
						// abort the open. Otherwise the connect is tried as if bonding had failed
						// quietly.
						if (this.connectThread == null)
						{
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice with callback--mSetupConnectionThread=null--5--");
							broadcastThread.quit();
							try
							{
								appContext.unregisterReceiver(pairingReceiver);
							} catch (IllegalArgumentException ex)
							{
								BtLog.e("BluetoothCommManager",
										"tryOpenDevice with callback--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
							} catch (Exception ex)
							{
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice with callback--unknown Exception catched--45--");
							}
							if (broadcastThreadConnect != null)
							{
								broadcastThreadConnect.quit();
								broadcastThreadConnect = null;
							} else
							{
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice with callback--broadcastThreadConnect=null");
							}
							try
							{
								appContext.unregisterReceiver(disconnectReceiver);
								connectReceiverRegistered = false;
							} catch (IllegalArgumentException ex)
							{
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice with callback--Receiver not registered--133--");
							} catch (Exception ex)
							{
								BtLog.d("BluetoothCommManager",
										"tryOpenDevice with callback--unknown Exception catched--46--");
							}
							setDeviceIndex(0);
							if (this.connectThread != null)
							{
								this.connectThread.cancel3();
								ConnectThread threadTemp = this.connectThread;
								try
								{
									threadTemp.interrupt();
								} catch (Exception ex)
								{
									BtLog.d("BluetoothCommManager",
											"Exception-1-thread_temp.interrupt Exception:" + ex);
								}
								this.connectThread = null;
							}
							try
							{
								Thread.sleep(100L);
							} catch (InterruptedException ex)
							{
								ex.printStackTrace();
							}
							BtLog.e("BluetoothCommManager",
									"tryOpenDevice with callback--mSetupConnectionThread=null,return -2");
							openLock.unlock();
							return -2;
						}
						this.connectThread.setDaemon(true);
						this.connectThread.start();
						setDeviceIndex(1);
					}
				} else
				{
					bondedBefore = true;
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice with callback--bonded last time, connect directly");
					this.connectThread.setDaemon(true);
					this.connectThread.start();
					setDeviceIndex(1);
				}
				// The start time is kept so a failure can be classed as timeout or error below.
				long currentTimeMillis = System.currentTimeMillis();
				// The connect thread signals connectCondition and sets setupSuccess. Waits at most
				// 60 s.
				connectCondition.block(60000L);
				connectCondition.close();
				long elapsed = System.currentTimeMillis() - currentTimeMillis;
				// Pairing broadcasts are no longer needed once connecting has ended. The
				// disconnect receiver stays registered only on success.
				broadcastThread.quit();
				try
				{
					appContext.unregisterReceiver(pairingReceiver);
				} catch (IllegalArgumentException e)
				{
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice with callback--unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--15");
				} catch (Exception e)
				{
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice with callback--unknown Exception catched--47--");
				}
				if (setupSuccess)
				{
					// A connect that succeeded is still discarded if the user broke off the open
					// meanwhile.
					if (breakOpenProcess)
					{
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--connecting bluetooth failed,beacuse user BreakOpenProcess--5");
						closeResourceInner();
						openLock.unlock();
						result = -2;
					} else
					{
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--creat CtrlThread");
						// The control and unpack threads are started before deviceOpened is set.
						// The 100 ms sleep gives them time to run before the state becomes
						// connected (2).
						ctrlThread = new CtrlThread();
						ctrlThread.start();
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--creat UnpackDataThread");
						unpackThread = new UnpackDataThread();
						unpackThread.start();
						try
						{
							Thread.sleep(100L);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						deviceOpened = true;
						closing = false;
						setDeviceIndex(2);
						BtLog.e("BluetoothCommManager",
								"tryOpenDevice with callback--connecting bluetooth success");
						openLock.unlock();
					}
				} else
				{
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice with callback--mSetupConnectionSuccess=" + setupSuccess);
					if (broadcastThreadConnect != null)
					{
						broadcastThreadConnect.quit();
						broadcastThreadConnect = null;
					} else
					{
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice with callback--broadcastThreadConnect=null");
					}
					try
					{
						appContext.unregisterReceiver(disconnectReceiver);
						connectReceiverRegistered = false;
					} catch (IllegalArgumentException e)
					{
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice with callback--Receiver not registered--133--");
					} catch (Exception e)
					{
						BtLog.d("BluetoothCommManager",
								"tryOpenDevice with callback--unknown Exception catched--48--");
					}
					connectFailed = true;
					setDeviceIndex(0);
					if (this.connectThread != null)
					{
						// 在单独线程中取消连接，最多等待10秒
						new Thread()
						{
							@Override
							public void run()
							{
								BluetoothCommManager.this.connectThread.cancel3();
								BluetoothCommManager.this.cancelCondition.open();
							}
						}.start();
						cancelCondition.block(10000L);
						cancelCondition.close();
						ConnectThread threadTemp = this.connectThread;
						try
						{
							threadTemp.interrupt();
						} catch (Exception e)
						{
							BtLog.d("BluetoothCommManager",
									"Exception-1-thread_temp.interrupt Exception:" + e);
						}
						this.connectThread = null;
					}
					try
					{
						Thread.sleep(100L);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					BtLog.e("BluetoothCommManager",
							"tryOpenDevice with callback--connecting bluetooth failed");
					openLock.unlock();
					// 接近超时时间视为超时
					result = elapsed > 59000L ? -3 : -2;
				}
			}
		}
		return result;
	}

    private enum DownloadStatus {
        DOWNLOAD_START,
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT,
        DOWNLOAD_ERROR
    }

    /*
     * Connects to the device with the given MAC address, enabling bluetooth
     * and pairing first when needed.
     */
    @Override
    public synchronized int openDevice(String mac) {
    	// Every return below must release connectLock first; the lock is taken on each call, so a
    	// missed unlock blocks later opens.
    	connectLock.lock();
    	if (connected) {
    		connectLock.unlock();
    		return RESULT_OK;
    	}
    	BtLog.d("BluetoothCommManager", "openDevice(String identifiers)");
    	BtLog.d("BluetoothCommManager", "mac=" + mac);
    	BtLog.d("BluetoothCommManager", "commMode = MODE_MASTERSLAVE");
    	opening = true;
    	stopSearchDevices();
    	macAddress = mac;
    	connectionClosed = false;
    	retryCount = 0;
    	bondAttempts = 0;
    	commMode = 0;
    	lastBondState = -1;
    	bondFailed = false;
    	// A fresh pairCondition per open; it is set to null after the pairing wait, so later
    	// pairing callbacks find no stale condition.
    	pairCondition = new ConditionVariable();
    	createBondCount = 0;
    	mUserBreak = false;
    	mBondRetry = false;
    	pairing = false;

    	dataLock = new ReentrantLock();

    	mClosing = false;
    	connectAborted = false;
    	mDataListener = false;

    	mDataReady = false;
    	bondRetryCount = 0;
    	pairResult = -1;
    	connected3 = false;
    	// A scan timer left from an earlier search is cancelled so it cannot fire during the
    	// connect.
    	if (scanTimeoutTimer != null) {
    		BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--2");
    		scanTimeoutTimer.cancel();
    		scanTimeoutTimer = null;
    	}
    	// Frame parser state is reset under bufferLock so no reader thread sees a half-cleared
    	// buffer from the last session.
    	synchronized (bufferLock) {
    		frameState = FrameField.STX;
    		receiveBuffer.clear();
    		frameBuffer.clear();
    		frameParser = new FrameParser();
    		frameChecksum = 0;
    	}

    	// An invalid MAC address fails with -1 before any adapter or receiver work, so nothing
    	// needs to be undone.
    	if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
    		BtLog.e("BluetoothCommManager", "bluetooth device is not legal,"+macAddress);
    		connectLock.unlock();
    		return -1;
    	}		
    	bluetoothAdapter = defaultAdapter;
    	remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
    	connectedDevice = remoteDevice;
    	if (!bluetoothAdapter.isEnabled()) {
    		BtLog.e("BluetoothCommManager", "Bluetooth is not open,opening now!");
    		HandlerThread broadcastThreadBtOp = new HandlerThread("BluetoothOPThread");
    		broadcastThreadBtOp.start();
    		Handler broadcastHandlerBtOp = new Handler(
    				broadcastThreadBtOp.getLooper());

    		try {
    			try {
    				// Short pause before the state-change receiver is registered.
    				Thread.sleep(200);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			IntentFilter filter = new IntentFilter(
    					"android.bluetooth.adapter.action.STATE_CHANGED");
    			// The receiver runs on its own looper thread so its callback can open
    			// enableCondition while this thread is blocked on it.
    			appContext.registerReceiver(adapterStateReceiver, filter, null,
    					broadcastHandlerBtOp);

    		} catch (IllegalStateException ex1) {
    			ex1.printStackTrace();
    			BtLog.e("BluetoothCommManager", "IllegalStateException--1-1-");
    			broadcastThreadBtOp.quit();
    			connectLock.unlock();
    			return RESULT_FAILED;
    		} catch (Exception ex1) {
    			ex1.printStackTrace();
    			BtLog.e("BluetoothCommManager",
    					"registerReceiver-unknow Exception catched--3--");
    			broadcastThreadBtOp.quit();
    			connectLock.unlock();
    			return RESULT_FAILED;
    		}
    		if (!bluetoothAdapter.enable()) {
    			BtLog.e("BluetoothCommManager", "Bluetooth is opening failed !");
    			try {
    				appContext.unregisterReceiver(adapterStateReceiver);
    			} catch (IllegalArgumentException ex) {
    				BtLog.d("BluetoothCommManager", "IllegalArgumentException");
    			} catch (Exception ex) {
    				BtLog.d("BluetoothCommManager", "--unknown Exception catched--9--");
    			}
    			broadcastThreadBtOp.quit();
    			connectLock.unlock();
    			return RESULT_FAILED;
    		}
    		// Waits up to 10 seconds for the adapter to report it is on; bluetoothEnabled, set by
    		// adapterStateReceiver, decides the outcome, since the block result is not checked.
    		enableCondition.block(10 * 1000);
    		enableCondition.close();
    		try {
    			appContext.unregisterReceiver(adapterStateReceiver);
    		} catch (IllegalArgumentException ex) {
    			BtLog.d("BluetoothCommManager", "IllegalArgumentException");
    		} catch (Exception ex) {
    			BtLog.d("BluetoothCommManager", "--unknown Exception catched--10--");
    		}
    		broadcastThreadBtOp.quit();
    		if (!bluetoothEnabled) {
    			connectLock.unlock();
    			return RESULT_FAILED;
    		}
    		// 打开蓝牙结束
    	}
    	// Discovery is cancelled before connecting; an ongoing scan slows or breaks a connect.
    	if (bluetoothAdapter.isDiscovering()) {
    		BtLog.e("BluetoothCommManager", "is discovering, cancelDisCovery");
    		bluetoothAdapter.cancelDiscovery();
    	}
    	broadcastThread = new HandlerThread(
    			"landirobertbluetoothmangerbroadcastthread");
    	broadcastThread.start();
    	broadcastHandler = new Handler(broadcastThread.getLooper());
    	IntentFilter intent6 = new IntentFilter();
    	intent6.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
    	intent6.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
    	// The highest priority lets this receiver get pairing broadcasts ahead of other receivers.
    	intent6.setPriority(Integer.MAX_VALUE);
    	try {
    		appContext.registerReceiver(pairingReceiver, intent6, null,
    				broadcastHandler);
    	} catch (IllegalStateException ex1) {
    		ex1.printStackTrace();
    		BtLog.e("BluetoothCommManager", "IllegalStateException--2-1-");
    		broadcastThread.quit();
    		connectLock.unlock();
    		return RESULT_FAILED;
    	} catch (Exception ex1) {
    		ex1.printStackTrace();
    		BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--4--");
    		broadcastThread.quit();
    		connectLock.unlock();
    		return RESULT_FAILED;
    	}
    	pairingRequested = false;
    	BtLog.d("BluetoothCommManager", "opendevice()--ConnectStateReceiverRegistered="
    			+ mConnectReceiverRegistered);
    	// The disconnect receiver is static-flagged and shared across opens; it is only set up
    	// when not already registered, and any stale registration is dropped first.
    	if (!mConnectReceiverRegistered) {
    		try {
    			appContext.unregisterReceiver(disconnectReceiver);
    			mConnectReceiverRegistered = false;
    		} catch (IllegalArgumentException e) {
    			BtLog.d("BluetoothCommManager", "Receiver not registered--7--");
    		} catch (Exception ex) {
    			BtLog.d("BluetoothCommManager", "--unknown Exception catched--11--");
    		}
    		broadcastThreadConnect = new HandlerThread(
    				"landibluetoothmangerbroadcastthreadconnect");
    		broadcastThreadConnect.start();
    		broadcastHandlerConnect = new Handler(
    				broadcastThreadConnect.getLooper());
    		IntentFilter intent4 = new IntentFilter();
    		intent4.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
    		intent4.setPriority(Integer.MAX_VALUE);
    		try {
    			appContext.registerReceiver(disconnectReceiver, intent4, null,
    					broadcastHandlerConnect);
    		} catch (IllegalStateException ex1) {
    			ex1.printStackTrace();
    			BtLog.e("BluetoothCommManager", "IllegalStateException--3-1-");
    			// On this path both the pairing thread and the connect thread are quit and the
    			// pairing receiver is removed, so nothing from this open is left running.
    			broadcastThread.quit();
    			try {
    				appContext.unregisterReceiver(pairingReceiver);
    			} catch (IllegalArgumentException ex) {
    				BtLog.e("BluetoothCommManager",
    						"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-1");
    			} catch (Exception ex) {
    				BtLog.d("BluetoothCommManager", "--unknown Exception catched--12--");
    			}
    			broadcastThreadConnect.quit();
    			connectLock.unlock();
    			return RESULT_FAILED;
    		} catch (Exception ex1) {
    			ex1.printStackTrace();
    			BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--5--");
    			broadcastThread.quit();
    			try {
    				appContext.unregisterReceiver(pairingReceiver);
    			} catch (IllegalArgumentException ex) {
    				BtLog.e("BluetoothCommManager",
    						"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-1");
    			} catch (Exception ex) {
    				BtLog.d("BluetoothCommManager", "--unknown Exception catched--12--");
    			}
    			broadcastThreadConnect.quit();
    			connectLock.unlock();
    			return RESULT_FAILED;
    		}
    		mConnectReceiverRegistered = true;
    	}
    	mSetupConnectionSuccess = false;
    	connectThread = new ConnectThread(remoteDevice);
    	BtLog.d("BluetoothCommManager", "opendevice()--cancelDiscovery");
    	// Cancelled again just before the connect thread starts, in case discovery began during
    	// the receiver setup.
    	bluetoothAdapter.cancelDiscovery();
    	BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL);
    	// needPair equal to 0 means no pairing is tried on this phone and the connect starts at
    	// once.
    	if (needPair == 0) {
    		BtLog.d("BluetoothCommManager",
    				"par file indicate this phone can not pair here.");
    		connectThread.setDaemon(true);
    		connectThread.start();
    		setDeviceIndex(1);
    	} else if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
    		mBondedLastTime = false;
    		try {
    			boolean ret = BondUtils.createBond(remoteDevice.getClass(),
    					remoteDevice);
    			if (ret) {
    				BtLog.d("BluetoothCommManager", "opendevice()--wait pair");
    				// Waits up to 40 seconds for the pairing receiver; the bond state is read
    				// again after the wait because the block result alone does not say whether
    				// bonding worked.
    				boolean blockResult = pairCondition.block(40000);
    				pairCondition.close();
    				pairCondition = null;

    				if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
    					connectThread.setDaemon(true);
    					connectThread.start();
    					setDeviceIndex(1);
    				} else {
    					BtLog.log("BluetoothCommManager",
    							("pairing=" + pairing + ",block ret=" + blockResult
    									+ ",creabBondCount=" + createBondCount));
    					// Pairing never started and the 40 second wait ran out with no signal, so
    					// a connect is still tried without a bond and pairResult is set to 0.
    					if ((!pairing) && (!blockResult)) {
    						pairResult = 0;
    						connectThread.setDaemon(true);
    						connectThread.start();
    						setDeviceIndex(1);
    					} else {
    						// Pairing was in progress, or fewer than 6 createBond calls were
    						// counted, so this is taken as a pair timeout or wrong PIN; receivers
    						// and threads are torn down and the open fails.
    						if (pairing || (createBondCount < 6)) {
    							broadcastThread.quit();
    							try {
    								appContext.unregisterReceiver(pairingReceiver);
    							} catch (IllegalArgumentException ex) {
    								BtLog.e("BluetoothCommManager",
    										"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--1");
    							} catch (Exception ex) {
    								BtLog.d("BluetoothCommManager",
    										"--unknown Exception catched--13--");
    							}
    							if (broadcastThreadConnect != null) {
    								broadcastThreadConnect.quit();
    								broadcastThreadConnect = null;
    							} else {
    								BtLog.d("BluetoothCommManager",
    										"broadcastThreadConnect=null");
    							}
    							try {
    								appContext.unregisterReceiver(disconnectReceiver);
    								mConnectReceiverRegistered = false;
    							} catch (IllegalArgumentException ex) {
    								BtLog.d("BluetoothCommManager",
    										"Receiver not registered--133--");
    							} catch (Exception ex) {
    								BtLog.d("BluetoothCommManager",
    										"--unknown Exception catched--14--");
    							}

    							setDeviceIndex(0);

    							if (connectThread != null) {
    								connectThread.cancel3();
    								ConnectThread thread_temp = connectThread;
    								connectThread = null;
    								try {
    									thread_temp.interrupt();
    								} catch (Exception ex) {
    									BtLog.d("BluetoothCommManager",
    											"Exception-1-thread_temp.interrupt Exception:"
    													+ ex);
    								}

    							}
    							try {
    								Thread.sleep(100);
    							} catch (InterruptedException e) {
    								e.printStackTrace();
    							}
    							BtLog.e("BluetoothCommManager",
    									"opendevice--pair timeout or pinCode wrong");
    							connectLock.unlock();
    							return RESULT_FAILED;

    						}
    						pairResult = 0;
    						connectThread.setDaemon(true);
    						connectThread.start();
    						setDeviceIndex(1);

    					}

    				}

    			} else {
    				// If createBond returns false, the connect is still attempted without a bond.
    				BtLog.e("BluetoothCommManager",
    						"ClsUtils.createBond fail.");
    				connectThread.setDaemon(true);
    				connectThread.start();
    				setDeviceIndex(1);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			BtLog.e("BluetoothCommManager",
    					"Exception e--ClsUtils.createBond fail.");
    			// connectThread is set just above, so this branch only runs if something else
    			// cleared it in the meantime.
    			if (connectThread == null) {
    				BtLog.e("BluetoothCommManager", "mSetupConnectionThread=null--1--");

    				broadcastThread.quit();
    				try {
    					appContext.unregisterReceiver(pairingReceiver);
    				} catch (IllegalArgumentException ex) {
    					BtLog.e("BluetoothCommManager",
    							"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--1");
    				} catch (Exception ex) {
    					BtLog.d("BluetoothCommManager",
    							"--unknown Exception catched--13--");
    				}
    				if (broadcastThreadConnect != null) {
    					broadcastThreadConnect.quit();
    					broadcastThreadConnect = null;
    				} else {
    					BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
    				}
    				try {
    					appContext.unregisterReceiver(disconnectReceiver);
    					mConnectReceiverRegistered = false;
    				} catch (IllegalArgumentException ex) {
    					BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
    				} catch (Exception ex) {
    					BtLog.d("BluetoothCommManager",
    							"--unknown Exception catched--14--");
    				}

    				setDeviceIndex(0);

    				if (connectThread != null) {
    					connectThread.cancel3();
    					ConnectThread thread_temp = connectThread;
    					connectThread = null;
    					try {
    						thread_temp.interrupt();
    					} catch (Exception ex) {
    						BtLog.d("BluetoothCommManager",
    								"Exception-1-thread_temp.interrupt Exception:"
    										+ ex);
    					}

    				}
    				try {
    					Thread.sleep(100);
    				} catch (InterruptedException ex) {
    					ex.printStackTrace();
    				}
    				BtLog.e("BluetoothCommManager",
    						"opendevice--mSetupConnectionThread=null,return -2");
    				connectLock.unlock();
    				return RESULT_FAILED;
    			}
    			connectThread.setDaemon(true);
    			connectThread.start();
    			setDeviceIndex(1);
    		}

    	} else {
    		mBondedLastTime = true;
    		BtLog.d("BluetoothCommManager", "bonded last time, connect directly");
    		connectThread.setDaemon(true);
    		connectThread.start();
    		setDeviceIndex(1);
    	}
    	// All connect paths meet here; connectCondition is expected to be opened once the connect
    	// attempt ends, and the 60 second block is the upper bound when it never is.
    	long start_wait = System.currentTimeMillis();
    	connectCondition.block(60 * 1000);
    	connectCondition.close();
    	long end_wait = System.currentTimeMillis();
    	long diff_wait = end_wait - start_wait;
    	noDelay = false;
    	// Pairing is over once the connect wait ends, whatever its result, so its thread and
    	// receiver are always removed here.
    	broadcastThread.quit();

    	try {
    		appContext.unregisterReceiver(pairingReceiver);
    	} catch (IllegalArgumentException ex) {
    		BtLog.e("BluetoothCommManager",
    				"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3");
    	} catch (Exception ex) {
    		BtLog.d("BluetoothCommManager", "--unknown Exception catched--15--");
    	}
    	if (!mSetupConnectionSuccess) {
    		BtLog.e("BluetoothCommManager",
    				"mSetupConnectionSuccess=" + mSetupConnectionSuccess);
    		if (broadcastThreadConnect != null) {
    			broadcastThreadConnect.quit();
    			broadcastThreadConnect = null;
    		} else {
    			BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
    		}
    		try {
    			appContext.unregisterReceiver(disconnectReceiver);
    			mConnectReceiverRegistered = false;
    		} catch (IllegalArgumentException ex) {
    			BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
    		} catch (Exception ex) {
    			BtLog.d("BluetoothCommManager", "--unknown Exception catched--16--");
    		}
    		// Marks the attempt as aborted so the connect thread's late result is ignored.
    		connectAborted = true;

    		setDeviceIndex(0);

    		if (connectThread != null) {
    			// cancel3 runs on a helper thread so a hung cancel cannot block open for longer
    			// than the 10 second abortCondition wait.
    			new Thread() {
    				@Override
    				public void run() {
    					connectThread.cancel3();
    					abortCondition.open();
    				}
    			}.start();

    			abortCondition.block(10 * 1000);
    			abortCondition.close();
    			ConnectThread thread_temp = connectThread;
    			connectThread = null;
    			try {
    				thread_temp.interrupt();
    			} catch (Exception ex) {
    				BtLog.d("BluetoothCommManager",
    						"Exception-1-thread_temp.interrupt Exception:"
    								+ ex);
    			}

    		}
    		try {
    			Thread.sleep(100);
    		} catch (InterruptedException ex) {
    			ex.printStackTrace();
    		}

    		BtLog.e("BluetoothCommManager", "connecting bluetooth failed");
    		connectLock.unlock();
    		// A wait of more than 59000 ms means the full 60 second block ran out rather than
    		// being woken early, so -3 reports a timeout and RESULT_FAILED any other connect
    		// failure.
    		if (diff_wait > 59000) {
    			return -3;
    		} else {
    			return RESULT_FAILED;
    		}

    	}
    
    	// A user break during the connect wait closes the link that was just made instead of
    	// handing it out.
    	if (mUserBreak) {
    		BtLog.e("BluetoothCommManager",
    				"connecting bluetooth failed,beacuse user BreakOpenProcess--1");
    		closeResourceInner();
    		connectLock.unlock();
    		return RESULT_FAILED;
    	}

    	BtLog.e("BluetoothCommManager", "creat CtrlThread");
    	// The control and unpack threads start only after a link exists, and before connected is
    	// set, so data handling is running when callers see the connected state.
    	ctrlThread = new CtrlThread();
    	ctrlThread.start();
    	BtLog.e("BluetoothCommManager", "creat UnpackDataThread");
    	unpackThread = new UnpackDataThread();
    	unpackThread.start();

    	// Short pause so both worker threads are running before success is returned.
    	try {
    		Thread.sleep(100);
    	} catch (InterruptedException ex) {
    		ex.printStackTrace();
    	}
    	// connected is set last, just before the unlock, so a later openDevice call only returns
    	// RESULT_OK early once setup has fully finished.
    	connected = true;
    	connectFailed = false;
    	setDeviceIndex(STATE_CONNECTED);
    	BtLog.e("BluetoothCommManager", "connecting bluetooth success");
    	connectLock.unlock();
    	return RESULT_OK;
     }

	/***
	 * 下面处理外部接口相关工作
	 * */

	/**
	 * 打开蓝牙通道
	 * 
	 * @param macaddress
	 *            蓝牙设备有效的MAC地址
	 * @param cb
	 *            通讯回调
	 * @return 0成功, -1地址非法, -2失败, -3超时
	 */
	@Override
	public synchronized int openDevice(String macaddress, CommunicationCallBack cb) {
		// Every return path below unlocks connectLock before returning; a new early return that
		// skips the unlock leaves the lock held by this thread, and other threads calling the lock
		// would block. The method is also synchronized, so the lock and the monitor are both held
		// for the whole open.
		connectLock.lock();
		// An already connected manager returns RESULT_OK without touching the address or callback,
		// so a second call with a different MAC does not switch devices.
		if (connected) {
			connectLock.unlock();
			return RESULT_OK;
		}

		BtLog.debug(TAG, "openDevice(identifiers,cb)");

		BtLog.debug(TAG, "mac=" + macaddress);

		BtLog.debug(TAG, "commMode = MODE_DUPLEX");

		opening = true;
		CommunicationManagerBase.stopSearchDevices();

		macAddress = macaddress;
		callback = cb;
		connectionClosed = false;
		retryCount = 0;
		bondAttempts = 0;

		// DEFAULT 双向通讯
		commMode = 1;

		// All per-attempt pairing and connect flags are reset here, before the address is checked,
		// so even a call that fails with ERROR_PARAMETER clears the state left by the last
		// attempt.
		lastBondState = -1;
		bondFailed = false;

		pairCondition = new ConditionVariable();

		createBondCount = 0;
		userBreak = false;
		bondRetryFlag = false;
		pairing = false;
		dataLock = new ReentrantLock();
		closing = false;
		connectAborted = false;
		aborted = false;

		dataReady = false;
		bondRetryCount = 0;

		pairResult = -1;
		connected3 = false;

		if (scanTimeoutTimer != null) {
			BtLog.debug(TAG, "cancel mScanTimeoutTimer--3");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
		/* 初始化解帧状态 */
		synchronized (bufferLock) {
			frameState = FrameField.STX;
			receiveBuffer.clear();
			frameBuffer.clear();
			frameParser = new FrameParser();
			frameChecksum = 0;
		}

		boolean tryToConnect = false;
		// An invalid address returns ERROR_PARAMETER (-1) before any receiver is registered, so no
		// cleanup of broadcast threads is needed on this path.
		tryToConnect = BluetoothAdapter.checkBluetoothAddress(macaddress);
		if (tryToConnect == false) {
			BtLog.error(TAG, "bluetooth device is not legal," + macaddress);
			connectLock.unlock();
			return ERROR_PARAMETER;
		}

		bluetoothAdapter = defaultAdapter;
		BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(macaddress);
		this.remoteDevice = remoteDevice;
		connectedDevice = remoteDevice;

		// When the adapter is off, the state receiver must be registered before enable() is
		// called, otherwise the state-change broadcast could arrive before anyone listens and the
		// wait below would run to its full timeout.
		if (!bluetoothAdapter.isEnabled()) {
			BtLog.error(TAG, "Bluetooth is not open,opening now!");

			HandlerThread handlerThreadBt = new HandlerThread("BluetoothOPThread");
			handlerThreadBt.start();
			Handler handlerBT = new Handler(handlerThreadBt.getLooper());

			try {
				// Short pause after starting the handler thread before its looper is used for the
				// receiver.
				Thread.sleep(200);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

			try {
				appContext.registerReceiver(adapterStateReceiver, new IntentFilter(
						BluetoothAdapter.ACTION_STATE_CHANGED), null, handlerBT);
			} catch (IllegalStateException e1) {
				e1.printStackTrace();

				BtLog.error(TAG, "IllegalStateException--1-2-");
				handlerThreadBt.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			} catch (Exception e) {
				e.printStackTrace();
				BtLog.error(TAG, "registerReceiver-unknow Exception catched--6--");
				handlerThreadBt.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			}
			// 是否开启蓝牙是否成功,可能抛出异常

			/**
			 * 如果本地蓝牙开启成功,广播会收到提示信息,执行后面的连接代码 如果本地失败或者开启超时,广播不会收到提示信息,但是有条件变量超时阻塞
			 */
			boolean enable = bluetoothAdapter.enable();
			if (enable == false) {
				BtLog.error(TAG, "Bluetooth is opening failed !");
				// 失败处理
				try {
					appContext.unregisterReceiver(adapterStateReceiver);
				} catch (IllegalArgumentException e1) {
					BtLog.debug(TAG, "IllegalArgumentException");
				} catch (Exception e) {
					BtLog.debug(TAG, "--unknown Exception catched--17--");
				}

				handlerThreadBt.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			}

			// Waits at most 10000 ms for the state receiver to open enableCondition; close()
			// re-arms it so the next open does not pass through immediately. bluetoothEnabled, set
			// by the receiver, decides success, not whether the block timed out.
			enableCondition.block(10000);
			enableCondition.close();

			try {
				appContext.unregisterReceiver(adapterStateReceiver);
			} catch (IllegalArgumentException e1) {
				BtLog.debug(TAG, "IllegalArgumentException");
			} catch (Exception e) {
				BtLog.debug(TAG, "--unknown Exception catched--18--");
			}

			// 以后不需要handlerThreadBt的Looper了,释放
			handlerThreadBt.quit();
			// 打开失败
			if (!bluetoothEnabled) {
				connectLock.unlock();
				return RESULT_FAILED;
			}
		}

		// A running discovery is cancelled before connecting, since an ongoing scan competes with
		// the connection attempt.
		if (bluetoothAdapter.isDiscovering()) {
			BtLog.error(TAG, "is discovering, cancelDisCovery");
			bluetoothAdapter.cancelDiscovery();
		}

		broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
		broadcastThread.start();
		/**
		 * 注册广播
		 */
		broadcastHandler = new Handler(broadcastThread.getLooper());

		IntentFilter bluetoothPairingRequest = new IntentFilter();
		bluetoothPairingRequest.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
		bluetoothPairingRequest.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		// Maximum priority so this receiver sees pairing requests and bond changes before other
		// receivers of the same broadcasts.
		bluetoothPairingRequest.setPriority(Integer.MAX_VALUE);

		try {
			appContext.registerReceiver(pairingReceiver, bluetoothPairingRequest, null, broadcastHandler);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			BtLog.error(TAG, "IllegalStateException--2-2-");

			broadcastThread.quit();
			connectLock.unlock();
			return RESULT_FAILED;
		} catch (Exception e) {
			e.printStackTrace();
			BtLog.error(TAG, "registerReceiver-unknow Exception catched--7--");
			broadcastThread.quit();
			connectLock.unlock();
			return RESULT_FAILED;
		}

		pairingRequested = false;

		BtLog.debug(TAG, "opendevice()--ConnectStateReceiverRegistered=" + connectReceiverRegistered);
		// connectReceiverRegistered is static, so the disconnect receiver is shared across
		// instances and registered only once; the unregister first clears any stale registration,
		// and IllegalArgumentException there just means none existed.
		if (!connectReceiverRegistered) {
			try {
				appContext.unregisterReceiver(disconnectReceiver);
				connectReceiverRegistered = false;
			} catch (IllegalArgumentException e1) {
				// 没有注册过广播，不需要取消
				BtLog.debug(TAG, "Receiver not registered--8--");
			} catch (Exception e) {
				BtLog.debug(TAG, "--unknown Exception catched--19--");
			}

			broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
			broadcastThreadConnect.start();
			broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());

			final IntentFilter disConnect = new IntentFilter();
			disConnect.addAction("android.bluetooth.device.action.ACL_DISCONNECTED"); // ACTION_ACL_DISCONNECTED
			disConnect.setPriority(Integer.MAX_VALUE);
			try {
				appContext.registerReceiver(disconnectReceiver, disConnect, null, broadcastHandlerConnect);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				BtLog.error(TAG, "IllegalStateException--3-2-");
				// On failure both the pairing receiver and its thread are released so a later open
				// can register them again.
				broadcastThread.quit();
				try {
					appContext.unregisterReceiver(pairingReceiver);
				} catch (IllegalArgumentException e1) {
					BtLog.error(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-2");
				} catch (Exception e1) {
					BtLog.debug(TAG, "--unknown Exception catched--20--");
				}

				broadcastThreadConnect.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			} catch (Exception e) {
				e.printStackTrace();
				BtLog.error(TAG, "registerReceiver-unknow Exception catched--8--");
				broadcastThread.quit();
				try {
					appContext.unregisterReceiver(pairingReceiver);
				} catch (IllegalArgumentException e1) {
					BtLog.error(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-2");
				} catch (Exception e1) {
					BtLog.debug(TAG, "--unknown Exception catched--20--");
				}

				broadcastThreadConnect.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			}
			connectReceiverRegistered = true;
		}

		// setupSuccess is reset before the connect thread starts; it is read after
		// connectCondition is signalled or times out.
		setupSuccess = false;
		connectThread = new ConnectThread(remoteDevice);
		BtLog.debug(TAG, "opendevice()--cancelDiscovery");
		bluetoothAdapter.cancelDiscovery();

		BtLog.debug(TAG, "phone model=" + Build.MODEL);

		// needPair == 0 skips bonding entirely and connects straight away.
		if (this.needPair == 0) {
			BtLog.debug(TAG, "par file indicate this phone can not pair here.");
			connectThread.setDaemon(true);
			connectThread.start();
			setDeviceIndex(1);

		} else if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
			bondedLastTime = false;
			try {
				if (BondUtils.createBond(remoteDevice.getClass(), remoteDevice) == false) {
					BtLog.error(TAG, "ClsUtils.createBond fail.");
					connectThread.setDaemon(true);
					connectThread.start();
					setDeviceIndex(1);
				} else {

					BtLog.debug(TAG, "opendevice()--wait pair");
					boolean ret = pairCondition.block(40000);
					pairCondition.close();
					pairCondition = null;

					if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
						// 建立连接

						connectThread.setDaemon(true);
						connectThread.start();
						setDeviceIndex(1);
					} else {
						BtLog.info(TAG, "pairing=" + pairing + ",block ret=" + ret + ",creabBondCount="
								+ createBondCount);

						// Outcome after the pairing wait: no pairing seen and a timed-out wait
						// (ret false) still tries to connect; pairing in progress, or fewer than 6
						// createBond attempts, is treated as pair timeout or a wrong PIN and
						// aborts with RESULT_FAILED; no pairing and a signalled wait connects
						// anyway.
						if (pairing == false && ret == false) {
							pairResult = 0;
							connectThread.setDaemon(true);
							connectThread.start();
							setDeviceIndex(1);
						} else if (pairing == true || createBondCount < 6) {
							// 配对未完成,释放广播资源
							broadcastThread.quit();
							try {
								appContext.unregisterReceiver(pairingReceiver);
							} catch (IllegalArgumentException e) {
								BtLog.error(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--4");
							} catch (Exception e) {
								BtLog.debug(TAG, "--unknown Exception catched--21--");
							}

							if (broadcastThreadConnect != null) {
								broadcastThreadConnect.quit();
								broadcastThreadConnect = null;
							} else {
								BtLog.debug(TAG, "broadcastThreadConnect=null");
							}

							try {
								appContext.unregisterReceiver(disconnectReceiver);
								connectReceiverRegistered = false;
							} catch (IllegalArgumentException e1) {
								// 没有注册过广播，不需要取消
								BtLog.debug(TAG, "Receiver not registered--133--");
							} catch (Exception e) {
								BtLog.debug(TAG, "--unknown Exception catched--22--");
							}

							setDeviceIndex(0);
							if (connectThread != null) {
								connectThread.cancel3();
								ConnectThread thread_temp = connectThread;
								try {
									thread_temp.interrupt();
								} catch (Exception e) {
									BtLog.debug(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
								}
								connectThread = null;
							}
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							BtLog.error(TAG, "opendevice--pair timeout or pinCode wrong");

							connectLock.unlock();
							return RESULT_FAILED;
						} else if (pairing == false && ret == true) {
							pairResult = 0;
							connectThread.setDaemon(true);
							connectThread.start();
							setDeviceIndex(1);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				BtLog.error(TAG, "Exception e--ClsUtils.createBond fail.");
				// connectThread was created before the try, so the cleanup branch only runs if it
				// has since been cleared elsewhere; otherwise the connection is attempted despite
				// the createBond exception.
				if (connectThread == null) {
					BtLog.error(TAG, "mSetupConnectionThread=null--2--");
					// 配对未完成,释放广播资源
					broadcastThread.quit();
					try {
						appContext.unregisterReceiver(pairingReceiver);
					} catch (IllegalArgumentException e1) {
						BtLog.error(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--4");
					} catch (Exception e1) {
						BtLog.debug(TAG, "--unknown Exception catched--21--");
					}

					if (broadcastThreadConnect != null) {
						broadcastThreadConnect.quit();
						broadcastThreadConnect = null;
					} else {
						BtLog.debug(TAG, "broadcastThreadConnect=null");
					}

					try {
						appContext.unregisterReceiver(disconnectReceiver);
						connectReceiverRegistered = false;
					} catch (IllegalArgumentException e1) {
						// 没有注册过广播，不需要取消
						BtLog.debug(TAG, "Receiver not registered--133--");
					} catch (Exception e1) {
						BtLog.debug(TAG, "--unknown Exception catched--22--");
					}

					setDeviceIndex(0);
					if (connectThread != null) {
						connectThread.cancel3();
						ConnectThread thread_temp = connectThread;
						try {
							thread_temp.interrupt();
						} catch (Exception e1) {
							BtLog.debug(TAG, "Exception-1-thread_temp.interrupt Exception:" + e1);
						}
						connectThread = null;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					BtLog.error(TAG, "opendevice--mSetupConnectionThread=null,return -2");
					connectLock.unlock();
					return RESULT_FAILED;
				}
				connectThread.setDaemon(true);
				connectThread.start();
				setDeviceIndex(1);
			}

		} else {
			bondedLastTime = true;
			BtLog.debug(TAG, "bonded last time, connect directly");
			connectThread.setDaemon(true);
			connectThread.start();
			setDeviceIndex(1);
		}

		long timeStart = System.currentTimeMillis();

		// Waits up to 60000 ms for the connect thread to signal. timeSpend is measured so a wait
		// of more than 59000 ms is reported as ERROR_TIME_OUT (-3) rather than RESULT_FAILED (-2).
		connectCondition.block(60000);
		connectCondition.close();
		long timeSpend = System.currentTimeMillis() - timeStart;

		noDelay = false;

		// The pairing receiver is only needed while opening, so it is released on both the success
		// and failure paths; the disconnect receiver stays registered on success.
		broadcastThread.quit();
		try {
			appContext.unregisterReceiver(pairingReceiver);
		} catch (IllegalArgumentException e) {
			BtLog.error(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--6");

		} catch (Exception e) {
			BtLog.debug(TAG, "--unknown Exception catched--23--");
		}
		if (setupSuccess) {
			// 查看是否用户中断操作了
			if (userBreak) {
				BtLog.error(TAG, "connecting bluetooth failed,beacuse user BreakOpenProcess--2");
				closeResourceInner();
				connectLock.unlock();
				return RESULT_FAILED;
			}
			BtLog.error(TAG, "creat CtrlThread");
			// Control and unpack threads start before connected is set; the 100 ms pause gives
			// them time to start running before the caller sees RESULT_OK.
			ctrlThread = new CtrlThread();
			ctrlThread.start();

			BtLog.error(TAG, "creat UnpackDataThread");
			unpackThread = new UnpackDataThread();
			unpackThread.start();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			connected = true;
			connectFailed = false;
			setDeviceIndex(2);
			BtLog.error(TAG, "connecting bluetooth success");
			connectLock.unlock();
			return RESULT_OK;
		} else {
			BtLog.error(TAG, "mSetupConnectionSuccess=" + setupSuccess);
			// 连接失败

			// 取消广播接收器 BluetoothDevice.ACTION_ACL_DISCONNECTED
			{
				if (broadcastThreadConnect != null) {
					broadcastThreadConnect.quit();
					broadcastThreadConnect = null;
				} else {
					BtLog.debug(TAG, "broadcastThreadConnect=null");
				}

				try {
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				} catch (IllegalArgumentException e1) {
					// 没有注册过广播，不需要取消
					BtLog.debug(TAG, "Receiver not registered--133--");
				} catch (Exception e) {
					BtLog.debug(TAG, "--unknown Exception catched--24--");
				}

			}

			// connectAborted is set before cancelling so the connect thread can tell an abort from
			// a normal failure.
			connectAborted = true;
			setDeviceIndex(0);

			if (connectThread != null) {

				// cancel3 runs on a helper thread so a blocking cancel cannot hang open();
				// abortCondition bounds the wait to 10000 ms, after which the thread is
				// interrupted and dropped regardless.
				new Thread() {
					@Override
					public void run() {
						connectThread.cancel3();
						abortCondition.open();
					}
				}.start();

				abortCondition.block(10000);
				abortCondition.close();

				ConnectThread thread_temp = connectThread;
				try {
					thread_temp.interrupt();
				} catch (Exception e) {
					BtLog.debug(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
				}
				connectThread = null;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			BtLog.error(TAG, "connecting bluetooth failed");

			connectLock.unlock();

			if (timeSpend > 59000) {
				return ERROR_TIME_OUT;
			}
			return RESULT_FAILED;

		}

	}

	private enum RunState {
		NOTSTART,
		START,
		FINISHED
	}

	private enum FieldType {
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
    
    /**
     * 通过 PIN 码与设备配对并建立蓝牙连接
     */
	@Override
	public synchronized int openDeviceWithSetpin(String setupAddr, String pinCode, CommunicationCallBack cb)
	{
		// Held until every return below; each early exit unlocks it itself, so a new return path
		// must unlock before leaving or later opens block forever.
		connectLock.lock();
		// A second open while already connected is a no-op that reports success without touching
		// the current link or its callback.
		if (connected)
	      {
	        connectLock.unlock();
	        return 0;
	      }
	      BtLog.d("BluetoothCommManager", "openDeviceWithSetpin(identifiers,pinCode,cb)");
	      BtLog.d("BluetoothCommManager", "mac=" + setupAddr);
	      
	      BtLog.d("BluetoothCommManager", "commMode = MODE_DUPLEX");
	      
	      opening = true;
	      CommunicationManagerBase.stopSearchDevices();
	      connected2 = true;
	      this.pinCode = pinCode;
	      this.macAddress = setupAddr;
	      callback = cb;
	      connectionClosed = false;
	      retryCount = 0;
	      bondAttempts = 0;
	      // Marks the link as duplex, matching the log line above.
	      commMode = 1;
	      lastBondState = -1;
	      bondFailed = false;
	      pairCondition = new ConditionVariable();
	      createBondCount = 0;
	      userBreak = false;
	      bondRetryFlag = false;
	      pairing = false;
	      // A new data lock is made on every open, so code holding the old lock does not block the
	      // new link.
	      dataLock =	new ReentrantLock();
	      closing = false;
	      connectAborted = false;
	      aborted = false;
	      dataReady = false;
	      bondRetryCount = 0;
	      
	      pairResult = -1;
	      connected3 = false;
	      if(null != mScanTimeoutTimer)
	      {
	    	  BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--4");
	    	  mScanTimeoutTimer.cancel();
	    	  mScanTimeoutTimer = null;
	      }
	      // Parser state is reset under bufferLock, so a receive thread left from an earlier link
	      // never sees a half-cleared buffer.
	      synchronized(bufferLock){
	    	  frameState = FrameField.STX;
	    	  receiveBuffer.clear();
	    	  frameBuffer.clear();
	    	  frameParser = new FrameParser();
	          frameChecksum = 0;
	      }
	      
	      // Checked before any adapter call, because getRemoteDevice rejects a malformed address.
	      if (!BluetoothAdapter.checkBluetoothAddress(setupAddr))
	      {
	    	  BtLog.e("BluetoothCommManager", "bluetooth device is not legal,"+setupAddr);
		      connectLock.unlock();
	    	  return -1;
	      }
	      bluetoothAdapter = defaultAdapter;
	      BluetoothDevice localBluetoothDevice = bluetoothAdapter.getRemoteDevice(setupAddr);
	      remoteDevice = localBluetoothDevice;
	      connectedDevice = remoteDevice;
	      // When Bluetooth is off it is switched on here and the open then waits up to 10 s for
	      // the adapter state broadcast.
	      if(!bluetoothAdapter.isEnabled())
	      {
	    	  BtLog.e("BluetoothCommManager", "Bluetooth is not open,opening now!");
		      HandlerThread bluetoothReceiverThread = new HandlerThread("BluetoothOPThread");
	    	  bluetoothReceiverThread.start();
	    	  Handler commHandler = new Handler(bluetoothReceiverThread.getLooper());

	    	  // Pause before the receiver is registered, giving the new HandlerThread time to
	    	  // settle.
	    	  try {
					Thread.sleep(200L);
			  } catch (InterruptedException ex1) {
					ex1.printStackTrace();
			  }
	    	  
	    	  try
	    	  {
		    	  appContext.registerReceiver(this.adapterStateReceiver, 
		    			  new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), null, commHandler);
	    	  } catch (IllegalStateException localIllegalStateException1) {
	    		  localIllegalStateException1.printStackTrace();
	    		  BtLog.e("BluetoothCommManager", "IllegalStateException--1-3-");
	    		  bluetoothReceiverThread.quit();
	    	      connectLock.unlock();
	    	      return RESULT_FAILED;
		      }catch(Exception ex2)
	          {
	        	  ex2.printStackTrace();
	        	  BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--9--");
	        	  bluetoothReceiverThread.quit();
	    	      connectLock.unlock();
	    	      return RESULT_FAILED;
	          }	    	  
	    	  if(!bluetoothAdapter.enable())
	    	  {
	    		  BtLog.e("BluetoothCommManager", "Bluetooth is opening failed !");
	    		  
	    		  try
		    	  {
		    		  appContext.unregisterReceiver(this.adapterStateReceiver);
		    	  }catch (IllegalArgumentException localIllegalArgumentException1) {
		    		  BtLog.d("BluetoothCommManager", "IllegalArgumentException");
		    	  } catch (Exception localException3) {
		    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--25--");
		    	  }
	    		  
	    		  bluetoothReceiverThread.quit();
	    		  connectLock.unlock();
	    		  return RESULT_FAILED;
	    	  }
	    	  // adapterStateReceiver is expected to set bluetoothEnabled and open enableCondition;
	    	  // after 10 s the flag alone decides.
	    	  enableCondition.block(10000L);
	    	  enableCondition.close();
	    	  
	    	  try
	    	  {
	    		  appContext.unregisterReceiver(this.adapterStateReceiver);
	    	  }catch (IllegalArgumentException localIllegalArgumentException1) {
	    		  BtLog.d("BluetoothCommManager", "IllegalArgumentException");
	    	  } catch (Exception localException3) {
	    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--26--");
	    	  }
	    	  
	    	  bluetoothReceiverThread.quit();
	    	  
	    	  // The adapter may still be off after the wait; in that case the open fails, with the
	    	  // state receiver already unregistered.
	    	  if(!bluetoothEnabled)
	    	  {
	    		  connectLock.unlock();
	    		  return RESULT_FAILED;
	    	  }
	    	  
	      }
	      // Discovery is cancelled because it competes with the connect for the radio.
	      if (bluetoothAdapter.isDiscovering()) {
	    	  BtLog.e("BluetoothCommManager", "is discovering, cancelDisCovery");
	    	  bluetoothAdapter.cancelDiscovery();
	      }
	      broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
	      broadcastThread.start();
	      broadcastHandler = new Handler(broadcastThread.getLooper());
	      IntentFilter localIntentFilter = new IntentFilter();
	      localIntentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
	      localIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
	      // Highest priority, so this receiver gets pairing requests ahead of other ordered
	      // receivers and can supply the PIN.
	      localIntentFilter.setPriority(0x7fffffff);
	      try{
	    	  appContext.registerReceiver(this.pairingReceiver, localIntentFilter, null, broadcastHandler);
	      } catch (IllegalStateException localIllegalStateException3) {
	    	  localIllegalStateException3.printStackTrace();
	    	  BtLog.e("BluetoothCommManager", "IllegalStateException--2-3-");
	    	  broadcastThread.quit();
	    	  connectLock.unlock();
	    	  return RESULT_FAILED;
	      }catch(Exception ex2)
          {
        	  ex2.printStackTrace();
        	  BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--10--");
        	  broadcastThread.quit();
    	      connectLock.unlock();
    	      return RESULT_FAILED;
          }
	      pairingRequested = false;
	      BtLog.d("BluetoothCommManager", "opendeviceWithsetpin()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
	      // connectReceiverRegistered is static and shared by all instances, so the disconnect
	      // receiver is registered once across them.
	      if(!connectReceiverRegistered)
	      {
	    	  // A stale registration is dropped first; "not registered" errors are expected and
	    	  // ignored.
	    	  try
        	  {
	        	  appContext.unregisterReceiver(disconnectReceiver);
	        	  connectReceiverRegistered = false;
	          }catch (IllegalArgumentException localIllegalArgumentException1) {
	        	  BtLog.d("BluetoothCommManager", "Receiver not registered--9--");
	          } catch (Exception localException3) {
	        	  BtLog.d("BluetoothCommManager", "--unknown Exception catched--27--");
	          }
	    	  broadcastThreadConnect = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
	    	  broadcastThreadConnect.start();
	    	  broadcastHandlerConnect = new Handler(broadcastThreadConnect.getLooper());
	    	  IntentFilter localIntentFilter2 = new IntentFilter();
	    	  localIntentFilter2.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
	    	  localIntentFilter2.setPriority(0x7fffffff);
	    	  try{
	    		  appContext.registerReceiver(disconnectReceiver, localIntentFilter2, null, broadcastHandlerConnect);
	    	  } catch (IllegalStateException localIllegalStateException3) {
	    	      localIllegalStateException3.printStackTrace();
	    	      BtLog.e("BluetoothCommManager", "IllegalStateException--3-3-");
	    	      // If the disconnect receiver fails to register, the pairing receiver registered
	    	      // above is undone too, so nothing is left registered.
	    	      broadcastThread.quit();
	    	      try
	    	      {
	    	    	  appContext.unregisterReceiver(this.pairingReceiver);
	    	      }catch (IllegalArgumentException localIllegalArgumentException2) {
	    	        BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-3");
	    	      } catch (Exception localException2) {
	    	        BtLog.d("BluetoothCommManager", "--unknown Exception catched--28--");
	    	      }
	    	      broadcastThreadConnect.quit();
	    	      connectLock.unlock();
	    	      return RESULT_FAILED;
	    	   }catch(Exception ex2)
	           {
	        	   ex2.printStackTrace();
	        	   BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--11--");
	        	   broadcastThread.quit();
	        	   try
		           {
		        	   appContext.unregisterReceiver(this.pairingReceiver);
		           }catch (IllegalArgumentException localIllegalArgumentException2) {
		        	   BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-3");
		           } catch (Exception localException2) {
		        	   BtLog.d("BluetoothCommManager", "--unknown Exception catched--28--");
		           }
		           broadcastThreadConnect.quit();
		           connectLock.unlock();
		           return RESULT_FAILED;
	           }
	    	  connectReceiverRegistered = true;
	      }
	      setupSuccess = false;
	      connectThread = new ConnectThread(localBluetoothDevice);
	      BtLog.d("BluetoothCommManager", "opendevice()--cancelDiscovery");
	      bluetoothAdapter.cancelDiscovery();
	      BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL);
	      // A needPair of 0 skips bonding and connects at once; the default of -1 falls through to
	      // the bond-state check.
	      if(needPair == 0)
	      {
	    	  BtLog.d("BluetoothCommManager", "par file indicate this phone can not pair here.");
	    	  connectThread.setDaemon(true);
	          connectThread.start();
	          setDeviceIndex(1);
	      }
	      // 10 = BOND_NONE，12 = BOND_BONDED
	      else if(localBluetoothDevice.getBondState() == 10)
	      {
	    	  bondedLastTime = false;
	    	try
	    	{
	    	  // If createBond returns false, the connect is still tried instead of giving up.
	    	  if(!BondUtils.createBond(localBluetoothDevice.getClass(), localBluetoothDevice))
	    	  {
	    		  BtLog.e("BluetoothCommManager", "ClsUtils.createBond fail.");
	    		  connectThread.setDaemon(true);
	    		  connectThread.start();
	    		  setDeviceIndex(1);  
	    	  } 
	    	  else
	    	  {
	    		  BtLog.d("BluetoothCommManager", "opendevice()--wait pair");
		    	  // Waits up to 40 s for the pairing receiver to open pairCondition; the returned
		    	  // flag is false on timeout.
		    	  boolean flag = pairCondition.block(40000L);
		    	  pairCondition.close();
		    	  // Cleared so that late bond broadcasts after this point have no condition to
		    	  // open.
		    	  pairCondition = null;
		    	  if(localBluetoothDevice.getBondState() == 12)
				  {
					  connectThread.setDaemon(true);
					  connectThread.start();
					  setDeviceIndex(1);
				  }
		    	  else
		    	  {
		    		  BtLog.b("BluetoothCommManager", "pairing=" + pairing + ",block ret=" + flag + ",creabBondCount=" + createBondCount);
		    		  // Not bonded, no pairing in progress and the 40 s wait ran out: the connect
		    		  // is still tried with pairResult set to 0 instead of failing here.
		    		  if(!pairing && !flag)
		    		  {
		    			  pairResult = 0;
		    			  connectThread.setDaemon(true);
		    			  connectThread.start();
		    			  setDeviceIndex(1);
		    		  }
		    		  else
		    		  {
			    		  // Still pairing, or fewer than 6 createBond attempts counted: treated as
			    		  // a wrong PIN or pairing timeout, and all receivers and threads are torn
			    		  // down before returning RESULT_FAILED.
			    		  if(pairing || createBondCount < 6)
			    		  {
		    				  broadcastThread.quit();
					    	  try
					    	  {
					    		  appContext.unregisterReceiver(this.pairingReceiver);
					    	  }catch (IllegalArgumentException localIllegalArgumentException2) {
					    		  BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--7");
					    	  } catch (Exception localException2) {
					    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--29--");
					    	  }
						   	  if (broadcastThreadConnect != null)
						   	  {
						   		broadcastThreadConnect.quit();
						   		broadcastThreadConnect = null;
						   	  }
						   	  else
						   	  {
						   		BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
						   	  }
						   	  try
						   	  {
						    		appContext.unregisterReceiver(disconnectReceiver);
						    		connectReceiverRegistered = false;
						   	  }catch (IllegalArgumentException localIllegalArgumentException4) {
						    	    BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
						   	  } catch (Exception localException4) {
							    	BtLog.d("BluetoothCommManager", "--unknown Exception catched--30--");
						   	  }
						   	  setDeviceIndex(0);
						   	  
						   	if(connectThread != null)
							{
						   		connectThread.cancel3();
						   		ConnectThread thread_temp = connectThread;
				    			try
				    			{
				    				thread_temp.interrupt();
				    			}catch(Exception ex2)
				    			{
				    				BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:"+ex2);
				    			}
						   		connectThread = null;
							}
						   	try
						   	{    		
						   		Thread.sleep(100L);
						    } catch (InterruptedException localInterruptedException)
						   	{
						   		localInterruptedException.printStackTrace();
						   	}
						   	BtLog.e("BluetoothCommManager", "opendevice--pair timeout or pinCode wrong");
						   	connectLock.unlock();
						   	return RESULT_FAILED;
			    		  }
			    		  pairResult = 0;
				    	  connectThread.setDaemon(true);
				    	  connectThread.start();
				    	  setDeviceIndex(1);
		    		  }
		    	  }
	    	  }
	    	} catch(Exception localException2)
	    	{
	    	      localException2.printStackTrace();
	    		  BtLog.e("BluetoothCommManager", "Exception e--ClsUtils.createBond fail.");
	    		  // When createBond throws, the code carries on with the connect thread if one
	    		  // exists and only fails when there is none.
	    		  if(connectThread == null)
	    		  {
	    			  BtLog.e("BluetoothCommManager", "mSetupConnectionThread=null--3--");
	    			  broadcastThread.quit();
			    	  try
			    	  {
			    		  appContext.unregisterReceiver(this.pairingReceiver);
			    	  }catch (IllegalArgumentException localIllegalArgumentException2) {
			    		  BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--7");
			    	  } catch (Exception localException5) {
			    		  BtLog.d("BluetoothCommManager", "--unknown Exception catched--29--");
			    	  }
				   	  if (broadcastThreadConnect != null)
				   	  {
				   		broadcastThreadConnect.quit();
				   		broadcastThreadConnect = null;
				   	  }
				   	  else
				   	  {
				   		BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
				   	  }
				   	  try
				   	  {
				    		appContext.unregisterReceiver(disconnectReceiver);
				    		connectReceiverRegistered = false;
				   	  }catch (IllegalArgumentException localIllegalArgumentException4) {
				    	    BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
				   	  } catch (Exception localException4) {
					    	BtLog.d("BluetoothCommManager", "--unknown Exception catched--30--");
				   	  }
				   	  setDeviceIndex(0);
				   	  
				   	if(connectThread != null)
					{
				   		connectThread.cancel3();
				   		ConnectThread thread_temp = connectThread;
		    			try
		    			{
		    				thread_temp.interrupt();
		    			}catch(Exception ex2)
		    			{
		    				BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:"+ex2);
		    			}
				   		connectThread = null;
					}
				   	try
				    {    		
				   		Thread.sleep(100L);
				    } catch (InterruptedException localInterruptedException)
				    {
				    		localInterruptedException.printStackTrace();
				    }
				    BtLog.e("BluetoothCommManager", "opendevice--mSetupConnectionThread=null,return -2");
				    connectLock.unlock();
				    return RESULT_FAILED;
	    		  }
	    		  connectThread.setDaemon(true);
	    		  connectThread.start();
	    		  setDeviceIndex(1);
	    	}
	      }
	      else
	      {
	    	  bondedLastTime = true;
	    	  BtLog.d("BluetoothCommManager", "bonded last time, connect directly");
	    	  connectThread.setDaemon(true);
	    	  connectThread.start();
	    	  setDeviceIndex(1);
	      }
	      long lStartTime = System.currentTimeMillis();
	      // Blocks up to 60 s for the connect thread to report; setupSuccess is read only after
	      // this wait.
	      this.connectCondition.block(60000L);
	      this.connectCondition.close();
	      long lEndTime = System.currentTimeMillis();
	      // noDelay is static, so this reset also affects other instances.
	      noDelay = false;
	      // The pairing receiver is needed only during setup, so it is dropped whether setup
	      // succeeded or not; the disconnect receiver stays only on success.
	      this.broadcastThread.quit();
	      try
	      {
	    	  appContext.unregisterReceiver(this.pairingReceiver);
	      }catch (IllegalArgumentException ex)
	      {
	    	  BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--9");
	      } catch (Exception localException3) {
	    	  BtLog.d("BluetoothCommManager", "--unknown Exception catched--31--");
	      }
	      if (this.setupSuccess)
	      {
	    	  // A connect that succeeded but was broken off by the user is closed again here, so
	    	  // the caller gets RESULT_FAILED instead of a half-open link.
	    	  if(userBreak)
	    	  {
	    		  BtLog.e("BluetoothCommManager", "connecting bluetooth failed,beacuse user BreakOpenProcess--3");
	    		  closeResourceInner();
	    		  connectLock.unlock();
	    		  return RESULT_FAILED;
	    	  }
	        BtLog.e("BluetoothCommManager", "creat CtrlThread");
	        this.ctrlThread = new CtrlThread();
	        this.ctrlThread.start();
	        BtLog.e("BluetoothCommManager", "creat UnpackDataThread");
	        this.unpackThread = new UnpackDataThread();
	        this.unpackThread.start();
	        // Short pause so the control and unpack threads are running before the link is
	        // reported as connected.
	        try {
				Thread.sleep(100L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
	        connected = true;
	        connectFailed = false;
	        setDeviceIndex(2);
	        BtLog.e("BluetoothCommManager", "connecting bluetooth success");
	        connectLock.unlock();
	        return RESULT_OK;
	      }
	      BtLog.e("BluetoothCommManager", "mSetupConnectionSuccess=" + setupSuccess);
   	  	  if (broadcastThreadConnect != null)
	   	  {
   	  			broadcastThreadConnect.quit();
   	  			broadcastThreadConnect = null;
	   	  }
	   	  else
	   	  {
	   		BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
	   	  }
	   	  try
	   	  {
	    		appContext.unregisterReceiver(disconnectReceiver);
	    		connectReceiverRegistered = false;
	   	  }catch (IllegalArgumentException localIllegalArgumentException4) {
	    	    BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
	   	  } catch (Exception localException4) {
		    	BtLog.d("BluetoothCommManager", "--unknown Exception catched--32--");
	   	  }
	   	  // Marked before cancelling so the connect thread can tell an abort from a normal
	   	  // failure.
	   	  connectAborted = true;
	   	  setDeviceIndex(0);
	      if(this.connectThread != null)
	      {    	  
		       // 在另一线程中取消连接，最多等待10秒
		       new Thread()
		       { 
		    	   @Override
		    	   public void run()
		           {
		        	   connectThread.cancel3();
		        	   abortCondition.open();
		           }
		       }.start();
	    	   abortCondition.block(10000L);
		       abortCondition.close();
			   // Interrupted through a local copy because the field is set to null right after.
			   ConnectThread thread_temp = connectThread;
	    	   try
	    	   {
	    		   thread_temp.interrupt();
	    	   }catch(Exception ex3)
	    	   {
	    		   BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:"+ex3);
	    	   }
	    	   connectThread = null;    	
	      }
	      try 
	      {
			Thread.sleep(100L);
	      } catch (InterruptedException localInterruptedException)
	      {
	    		localInterruptedException.printStackTrace();
	      }
	      BtLog.e("BluetoothCommManager", "connecting bluetooth failed");
	      connectLock.unlock();
    	// A wait of more than 59 of the 60 seconds is taken as a timeout and reported as -3
    	// instead of RESULT_FAILED, so callers can tell a timeout from a refusal.
    	if(lEndTime-lStartTime>59000)//已经超时了
    	{
    		return -3;  
    	}
    	return RESULT_FAILED;
	}

    /**
     * 打开设备
     *
     * @param identification 设备唯一标识, 此处为蓝牙设备的mac地址
     * @param pinCode        蓝牙配对密码
     * @param callback       回调函数
     * @param mode           通讯模式（MODE_DUPLEX 或 MODE_MASTERSLAVE）
     * @return 0--open device success,  -1--illegal mac address, -2--open device fail, -3--invalid mode or connection timeout
     */
    @Override
    public synchronized int openDeviceWithSetpin(String identification, String pinCode, CommunicationCallBack callback, CommunicationMode mode) {

        // The connect lock is held for the whole open sequence, so every return path below must
        // release it first. A second call while already connected returns 0 at once and changes
        // nothing.
        connectLock.lock();
        if (connected == true) {
            connectLock.unlock();
            return 0;
        }
        int ret = 0;
        BtLog.d("BluetoothCommManager", "openDeviceWithSetpin(identifiers,pinCode,cb,mode)");
        BtLog.d("BluetoothCommManager", "mac=" + identification);
        if (mode == CommunicationMode.MODE_DUPLEX) {
            commMode = 1;
            BtLog.d("BluetoothCommManager", "opening device--CommunicationMode=MODE_DUPLEX");
        } else if (mode == CommunicationMode.MODE_MASTERSLAVE) {
            commMode = 0;
            BtLog.d("BluetoothCommManager", "opening device--CommunicationMode=MODE_MASTERSLAVE");
        } else {
            BtLog.d("BluetoothCommManager", "opening device--CommunicationMode error");
            connectLock.unlock();
            return -3;
        }
        opening = true;
        CommunicationManagerBase.stopSearchDevices();
        connected2 = true;

        this.pinCode = pinCode;
        this.macAddress = identification;
        this.callback = callback;
        connectionClosed = false;
        retryCount = 0;
        bondAttempts = 0;
        lastBondState = -1;
        bondFailed = false;
        pairCondition = new ConditionVariable();
        createBondCount = 0;
        userBreak = false;
        bondRetryFlag = false;
        pairing = false;
        dataLock = new ReentrantLock();
        closing = false;
        connectAborted = false;
        aborted = false;
        dataReady = false;
        bondRetryCount = 0;
        pairResult = -1;
        this.connected3 = false;
        if (scanTimeoutTimer != null) {
            BtLog.d("BluetoothCommManager", "cancel mScanTimeoutTimer--5");
            scanTimeoutTimer.cancel();
            scanTimeoutTimer = null;
        }

        // The frame parser state is reset under bufferLock so a reader thread never sees a
        // half-reset buffer or checksum from a previous connection.
        synchronized (bufferLock) {
            this.frameState = FrameField.STX;
            this.receiveBuffer.clear();
            this.frameBuffer.clear();
            this.frameParser = new FrameParser();
            this.frameChecksum = 0;
        }

        // The address is checked only after the per-connection state has been reset. Returns -1
        // for an invalid address, as documented above.
        if (!BluetoothAdapter.checkBluetoothAddress(identification)) {
            BtLog.e("BluetoothCommManager", "bluetooth device is not legal," + identification);
            connectLock.unlock();
            return -1;
        }

        bluetoothAdapter = defaultAdapter;
        remoteDevice = bluetoothAdapter.getRemoteDevice(identification);
        // The static connectedDevice is set before the connection is known to succeed.
        connectedDevice = remoteDevice;

        // The state receiver is registered on its own handler thread before enable() is called, so
        // the ON transition cannot be missed. The result is read from bluetoothEnabled, which that
        // receiver sets, after a wait of up to 10 s.
        if (!bluetoothAdapter.isEnabled()) {
            BtLog.e("BluetoothCommManager", "Bluetooth is not open,opening now!");

            HandlerThread mEnableBluetoothThread = new HandlerThread("BluetoothOPThread");
            mEnableBluetoothThread.start();
            Handler mEnableBluetoothHandle = new Handler(mEnableBluetoothThread.getLooper());

            // Gives the new handler thread time to start its looper before the receiver is bound
            // to it.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                appContext.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, mEnableBluetoothHandle);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                BtLog.e("BluetoothCommManager", "IllegalStateException--1-4-");
                mEnableBluetoothThread.quit();
                connectLock.unlock();
                return RESULT_FAILED;
            } catch (Exception e) {
                e.printStackTrace();
                BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--11--");
                mEnableBluetoothThread.quit();
                connectLock.unlock();
                return RESULT_FAILED;
            }

            boolean isSuccess = bluetoothAdapter.enable();

            if (!isSuccess) {
                BtLog.e("BluetoothCommManager", "Bluetooth is opening failed !");
                try {
                    appContext.unregisterReceiver(adapterStateReceiver);
                } catch (IllegalArgumentException e) {
                    BtLog.d("BluetoothCommManager", "IllegalArgumentException");
                } catch (Exception e) {
                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--33--");
                }
                mEnableBluetoothThread.quit();
                connectLock.unlock();
                return RESULT_FAILED;
            }

            // The condition is closed after the wait so that the next open blocks again instead of
            // passing through on an old signal.
            enableCondition.block(10000);
            enableCondition.close();
            try {
                appContext.unregisterReceiver(adapterStateReceiver);
            } catch (IllegalArgumentException e) {
                BtLog.d("BluetoothCommManager", "IllegalArgumentException");
            } catch (Exception e) {
                BtLog.d("BluetoothCommManager", "--unknown Exception catched--34--");
            }
            mEnableBluetoothThread.quit();
            if (!bluetoothEnabled) {
                connectLock.unlock();
                return RESULT_FAILED;
            }
        }

        if (bluetoothAdapter.isDiscovering()) {
            BtLog.e("BluetoothCommManager", "is discovering, cancelDisCovery");
            bluetoothAdapter.cancelDiscovery();
        }

        broadcastThread = new HandlerThread("landirobertbluetoothmangerbroadcastthread");
        broadcastThread.start();
        broadcastHandler = new Handler(broadcastThread.getLooper());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Maximum priority so this receiver gets pairing and bond broadcasts as early as possible.
        filter.setPriority(Integer.MAX_VALUE);

        try {
            appContext.registerReceiver(pairingReceiver, filter, null, broadcastHandler);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            BtLog.e("BluetoothCommManager", "IllegalStateException--2-4-");
            broadcastThread.quit();
            connectLock.unlock();
            return RESULT_FAILED;
        } catch (Exception e) {
            e.printStackTrace();
            BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--12--");
            broadcastThread.quit();
            connectLock.unlock();
            return RESULT_FAILED;
        }

        pairingRequested = false;

        BtLog.d("BluetoothCommManager", "opendeviceWithsetpin()--ConnectStateReceiverRegistered=" + connectReceiverRegistered);
        // The registration flag is static, so the disconnect receiver is shared across instances.
        // A stale registration is removed first, and an IllegalArgumentException here only means
        // nothing was registered.
        if (!connectReceiverRegistered) {
            try {
                appContext.unregisterReceiver(disconnectReceiver);
                connectReceiverRegistered = false;

            } catch (IllegalArgumentException e) {
                // this mReceiver was probably never registered or prevously
                // unregistered
                BtLog.d("BluetoothCommManager", "Receiver not registered--9--");
            } catch (Exception e) {
                BtLog.d("BluetoothCommManager", "--unknown Exception catched--35--");
            }

            connectBroadcastThread = new HandlerThread("landibluetoothmangerbroadcastthreadconnect");
            connectBroadcastThread.start();
            connectBroadcastHandler = new Handler(connectBroadcastThread.getLooper());

            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter1.setPriority(Integer.MAX_VALUE);
            try {
                appContext.registerReceiver(disconnectReceiver, filter1, null, connectBroadcastHandler);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                BtLog.e("BluetoothCommManager", "IllegalStateException--3-4-");
                broadcastThread.quit();
                try {
                    appContext.unregisterReceiver(pairingReceiver);
                } catch (IllegalArgumentException e1) {
                    BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-4");
                } catch (Exception e1) {
                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--36--");
                }

                connectBroadcastThread.quit();
                connectLock.unlock();
                return RESULT_FAILED;
            } catch (Exception e) {
                e.printStackTrace();
                BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--14--");
                broadcastThread.quit();
                try {
                    appContext.unregisterReceiver(pairingReceiver);
                } catch (IllegalArgumentException e1) {
                    BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-4");
                } catch (Exception e1) {
                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--36--");
                }
                connectBroadcastThread.quit();
                connectLock.unlock();
                return RESULT_FAILED;
            }
            connectReceiverRegistered = true;
        }


        mSetupConnectionSuccess = false;
        mSetupConnectionThread = new ConnectThread(remoteDevice);

        BtLog.d("BluetoothCommManager", "opendevice()--cancelDiscovery");
        bluetoothAdapter.cancelDiscovery();

        BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL);

        // needPair 0 skips bonding and connects directly.
        if (needPair == 0) {
            BtLog.d("BluetoothCommManager", "par file indicate this phone can not pair here.");
            mSetupConnectionThread.setDaemon(true);
            mSetupConnectionThread.start();
            // Device index 1 marks a connection attempt in progress. Index 2 is set once the open
            // succeeds.
            setDeviceIndex(1);
        } else {
            // Bonding is started only for an unbonded device. A device bonded earlier connects
            // directly and sets bondedLastTime.
            if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                bondedLastTime = false;
                try {
                    boolean isCreateBond = BondUtils.createBond(remoteDevice.getClass(), remoteDevice);
                    if (!isCreateBond) {
                        BtLog.e("BluetoothCommManager", "ClsUtils.createBond fail.");
                        mSetupConnectionThread.setDaemon(true);
                        mSetupConnectionThread.start();
                        setDeviceIndex(1);
                    } else {
                        BtLog.d("BluetoothCommManager", "opendevice()--wait pair");
                        // Waits up to 40 s for the pairing receiver to open this condition. The
                        // condition is then closed and cleared so a late broadcast has nothing to
                        // open.
                        boolean ret1 = pairCondition.block(40000);
                        pairCondition.close();
                        pairCondition = null;
                        if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            mSetupConnectionThread.setDaemon(true);
                            mSetupConnectionThread.start();
                            setDeviceIndex(1);
                        } else {
                            BtLog.b("BluetoothCommManager", "pairing=" + pairing + ",block ret=" + ret1 + ",creabBondCount=" + createBondCount);
                            // Fails the open if pairing was still in progress, or if the bond wait
                            // was released with fewer than 6 createBond attempts. Otherwise
                            // pairResult is set to 0 and the connection is tried without a
                            // completed bond.
                            if (pairing == true || (ret1 == true && createBondCount < 6)) {
                                broadcastThread.quit();
                                try {
                                    appContext.unregisterReceiver(pairingReceiver);
                                } catch (IllegalArgumentException e) {
                                    BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--10");
                                } catch (Exception e) {
                                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--37--");
                                }

                                if (connectBroadcastThread != null) {
                                    connectBroadcastThread.quit();
                                    connectBroadcastThread = null;
                                } else {
                                    BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
                                }

                                try {
                                    appContext.unregisterReceiver(disconnectReceiver);
                                    connectReceiverRegistered = false;

                                } catch (IllegalArgumentException e) {
                                    // this mReceiver was probably never registered or prevously
                                    // unregistered
                                    BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
                                } catch (Exception e) {
                                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--38--");
                                }

                                // Device index 0 marks the device as idle before the failed open
                                // returns.
                                setDeviceIndex(0);
                                if (mSetupConnectionThread != null) {
                                    mSetupConnectionThread.cancel3();
                                    ConnectThread thread_temp = mSetupConnectionThread;
                                    try {
                                        thread_temp.interrupt();
                                    } catch (Exception e) {
                                        BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
                                    }
                                    mSetupConnectionThread = null;
                                }
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                BtLog.e("BluetoothCommManager", "opendevice--pair timeout or pinCode wrong");
                                connectLock.unlock();
                                return RESULT_FAILED;
                            } else {
                                pairResult = 0;
                                mSetupConnectionThread.setDaemon(true);
                                mSetupConnectionThread.start();
                                setDeviceIndex(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BtLog.e("BluetoothCommManager", "Exception e--ClsUtils.createBond fail.");

                    // If createBond throws, the open is abandoned only when there is no connect
                    // thread to fall back on. Otherwise the connection is still tried.
                    if (mSetupConnectionThread == null) {
                        BtLog.e("BluetoothCommManager", "mSetupConnectionThread=null--4--");
                        broadcastThread.quit();
                        try {
                            appContext.unregisterReceiver(pairingReceiver);
                        } catch (IllegalArgumentException e1) {
                            BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--10");
                        } catch (Exception e1) {
                            BtLog.d("BluetoothCommManager", "--unknown Exception catched--37--");
                        }

                        if (connectBroadcastThread != null) {
                            connectBroadcastThread.quit();
                            connectBroadcastThread = null;
                        } else {
                            BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
                        }

                        try {
                            appContext.unregisterReceiver(disconnectReceiver);
                            connectReceiverRegistered = false;
                        } catch (IllegalArgumentException e1) {
                            // this mReceiver was probably never registered or prevously
                            // unregistered
                            BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
                        } catch (Exception e1) {
                            BtLog.d("BluetoothCommManager", "--unknown Exception catched--38--");
                        }

                        setDeviceIndex(0);
                        if (mSetupConnectionThread != null) {
                            mSetupConnectionThread.cancel3();
                            ConnectThread thread_temp = mSetupConnectionThread;
                            try {
                                thread_temp.interrupt();
                            } catch (Exception e1) {
                                BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e1);
                            }
                            mSetupConnectionThread = null;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        BtLog.e("BluetoothCommManager", "opendevice--mSetupConnectionThread=null,return -2");
                        connectLock.unlock();
                        return RESULT_FAILED;
                    }

                    mSetupConnectionThread.setDaemon(true);
                    mSetupConnectionThread.start();
                    setDeviceIndex(1);
                }
            } else {
                bondedLastTime = true;
                BtLog.d("BluetoothCommManager", "bonded last time, connect directly");
                mSetupConnectionThread.setDaemon(true);
                mSetupConnectionThread.start();
                setDeviceIndex(1);
            }
        }

        long tmp1 = System.currentTimeMillis();
        // Waits up to 60 s for the connect thread to report. The elapsed time is kept so a failure
        // can be told apart as a timeout below.
        connectCondition.block(60000);
        connectCondition.close();
        final long paired_time = System.currentTimeMillis() - tmp1;
        noDelay = false;
        // The pairing receiver is needed only while opening, so it is removed whether the open
        // succeeded or not.
        broadcastThread.quit();
        try {
            appContext.unregisterReceiver(pairingReceiver);
        } catch (IllegalArgumentException e) {
            BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--12");
        } catch (Exception e) {
            BtLog.d("BluetoothCommManager", "--unknown Exception catched--39--");
        }

        // An open broken by the user during the wait is treated as a failure, even though the
        // socket came up, and its resources are released.
        if (mSetupConnectionSuccess) {
            if (userBreak) {
                BtLog.e("BluetoothCommManager", "connecting bluetooth failed,beacuse user BreakOpenProcess--4");
                closeResourceInner();
                connectLock.unlock();
                ret = -2;
            } else {
                BtLog.e("BluetoothCommManager", "creat CtrlThread");
                ctrlThread = new CtrlThread();
                ctrlThread.start();

                BtLog.e("BluetoothCommManager", "creat UnpackDataThread");
                unpackThread = new UnpackDataThread();
                unpackThread.start();
                try {
                    // Gives the control and unpack threads a moment to start before the device is
                    // reported as connected.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                connected = true;
                connectFailed = false;
                setDeviceIndex(2);
                BtLog.e("BluetoothCommManager", "connecting bluetooth success");
                connectLock.unlock();
            }
        } else {
            BtLog.e("BluetoothCommManager", "mSetupConnectionSuccess=" + mSetupConnectionSuccess);
            if (connectBroadcastThread != null) {
                connectBroadcastThread.quit();
                connectBroadcastThread = null;
            } else {
                BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
            }

            try {
                appContext.unregisterReceiver(disconnectReceiver);
                connectReceiverRegistered = false;
            } catch (IllegalArgumentException e) {
                // this mReceiver was probably never registered or prevously
                // unregistered
                BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
            } catch (Exception e) {
                BtLog.d("BluetoothCommManager", "--unknown Exception catched--40--");
            }

            // connectAborted tells the connect thread that this open has given up.
            connectAborted = true;
            setDeviceIndex(0);
            if (mSetupConnectionThread != null) {
                // cancel3 runs on its own thread, and this thread waits at most 10 s for it. A
                // cancel that hangs cannot keep the connect lock held forever.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mSetupConnectionThread.cancel3();
                        abortCondition.open();
                    }
                }).start();
                abortCondition.block(10000);
                abortCondition.close();

                ConnectThread thread_temp = mSetupConnectionThread;

                try {
                    thread_temp.interrupt();
                } catch (Exception e) {
                    BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
                }
                mSetupConnectionThread = null;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            BtLog.e("BluetoothCommManager", "connecting bluetooth failed");

            connectLock.unlock();
            // A failure after waiting more than 59 s is reported as a timeout (-3). For example, a
            // 60000 ms wait gives -3, while a failure reported after 3000 ms gives -2.
            if (paired_time > 59000)
                return -3;
            return RESULT_FAILED;
        }
        return ret;

    }



	@Override
	public synchronized int openDevice(String identifier, CommunicationCallBack cb, CommunicationMode cm) {
		// connectLock is held for the whole open sequence and must be released on every return
		// path; each early return below unlocks it explicitly, so a new return without unlock
		// leaves later opens blocked.
		connectLock.lock();
		// An already connected manager returns success without touching any state, so a second
		// open with a different address or callback is ignored.
		if (connected) {
			connectLock.unlock();
			return RESULT_OK;
		} else {
			MYLOG.d("BluetoothCommManager", "openDevice(identifiers,cb,mode)");
			MYLOG.d("BluetoothCommManager", "mac=" + identifier);
			// commMode is 1 for duplex and 0 for master-slave; any other mode is rejected with -3
			// before any state is reset.
			if (cm == CommunicationMode.MODE_DUPLEX) {
				commMode = 1;
				MYLOG.d("BluetoothCommManager", "opening device--CommunicationMode=MODE_DUPLEX");
			} else if (cm == CommunicationMode.MODE_MASTERSLAVE) {
				commMode = 0;
				MYLOG.d("BluetoothCommManager", "opening device--CommunicationMode=MODE_MASTERSLAVE");
			} else {
				MYLOG.d("BluetoothCommManager", "opening device--CommunicationMode error");
				connectLock.unlock();
				return -3;
			}
			opening = true;
			CommunicationManagerBase.stopSearchDevices();

			macAddress = identifier;
			callback = cb;

			// All per-connection flags, counters and the pair condition are reset before the
			// address is validated, so even an invalid address clears the state of a previous
			// attempt.
			connectionClosed = false;
			retryCount = 0;
			bondAttempts = 0;
			lastBondState = -1;
			bondFailed = false;
			pairCondition = new ConditionVariable();
			createBondCount = 0;
			userBreak = false;
			bondRetryFlag = false;
			 pairing = false;
			dataLock = new ReentrantLock();
			
			 closing = false;
			 
			 connectAborted = false;
				aborted = false;
				dataReady = false;	
				bondRetryCount = 0;
				pairResult = -1;
				connected3 = false;
				if (scanTimeoutTimer != null) {
					MYLOG.d("BluetoothCommManager", "cancel mScanTimeoutTimer--6");
					scanTimeoutTimer.cancel();
					scanTimeoutTimer = null;
				}			
			
			// The frame parser state is reset under bufferLock because the unpack thread of an
			// earlier connection reads these buffers under the same lock.
			synchronized (bufferLock) {				
				
				frameState = FrameField.STX;
				receiveBuffer.clear();
				frameBuffer.clear();
				frameParser=new FrameParser();
				frameChecksum=0x00;
			}
			// Address check comes after the reset but before any adapter call; getRemoteDevice
			// would throw on a malformed address.
			if (!BluetoothAdapter.checkBluetoothAddress(identifier)) {
				MYLOG.e("BluetoothCommManager", "bluetooth device is not legal," + identifier);
				connectLock.unlock();
				return -1;
			}

			bluetoothAdapter = defaultAdapter;
			final BluetoothDevice remoteDevice =bluetoothAdapter.getRemoteDevice(identifier);
			currentDevice = remoteDevice;
			connectedDevice=currentDevice;

			// When Bluetooth is off, the state receiver is registered before enable() so the ON
			// transition cannot be missed; it runs on a temporary handler thread that is quit on
			// every exit path.
			if (!bluetoothAdapter.isEnabled()) {
				MYLOG.e("BluetoothCommManager", "Bluetooth is not open,opening now!");
				HandlerThread tempThread = new HandlerThread(
						"BluetoothOPThread");
				tempThread.start();
				Handler tempHandler = new Handler(tempThread.getLooper());

				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				try {
					appContext.registerReceiver(adapterStateReceiver,
							new IntentFilter(
									BluetoothAdapter.ACTION_STATE_CHANGED),
							null, tempHandler);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					MYLOG.e("BluetoothCommManager", "IllegalStateException--1-5-");
					tempThread.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				} catch (Exception e) {
					e.printStackTrace();
					MYLOG.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--15--");
					tempThread.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				}
				boolean bRet = bluetoothAdapter.enable();
				if (bRet == false) {
					MYLOG.e("BluetoothCommManager", "Bluetooth is opening failed !");
					try {						
						appContext.unregisterReceiver(adapterStateReceiver);
					} catch (IllegalArgumentException e) {
						MYLOG.d("BluetoothCommManager", "IllegalArgumentException"); 
					} catch (Exception e) {
						MYLOG.d("BluetoothCommManager","--unknown Exception catched--41--");
					}
					tempThread.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				}

				// Waits up to 10 seconds for adapterStateReceiver to open enableCondition;
				// bluetoothEnabled, not the block's return value, decides the outcome, so a late
				// state change still counts if it lands before the check below.
				enableCondition.block(10 * 1000);
				enableCondition.close();
				try {						
					appContext.unregisterReceiver(adapterStateReceiver);
				} catch (IllegalArgumentException e) {
					MYLOG.d("BluetoothCommManager", "IllegalArgumentException"); 
				} catch (Exception e) {
					MYLOG.d("BluetoothCommManager","--unknown Exception catched--42--");
				}
				tempThread.quit();

				if (!bluetoothEnabled) {
					connectLock.unlock();
					return RESULT_FAILED;
				}
			}

			// Discovery is cancelled because an ongoing scan slows down or disturbs bonding and
			// socket connection.
			if (bluetoothAdapter.isDiscovering()) {
				MYLOG.e("BluetoothCommManager", "is discovering, cancelDisCovery");
				bluetoothAdapter.cancelDiscovery();

			}

			// 注册配对广播
			broadcastThread = new HandlerThread(
					"landirobertbluetoothmangerbroadcastthread");
			broadcastThread.start();
			broadcastHandler = new Handler(broadcastThread.getLooper());

			IntentFilter bluetoothPairingRequestFilter = new IntentFilter();
			bluetoothPairingRequestFilter
					.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
			bluetoothPairingRequestFilter
					.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			// Highest receiver priority so this manager sees pairing requests before other
			// receivers.
			bluetoothPairingRequestFilter.setPriority(2147483647);
			try {
				appContext.registerReceiver(pairingReceiver,
						bluetoothPairingRequestFilter, null, broadcastHandler);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				MYLOG.e("BluetoothCommManager", "IllegalStateException--2-5-");
				broadcastThread.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			} catch (Exception e) {
				e.printStackTrace();
				MYLOG.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--16--");
				broadcastThread.quit();
				connectLock.unlock();
				return RESULT_FAILED;
			}
			pairingRequested = false;

			MYLOG.d("BluetoothCommManager", "opendevice()--ConnectStateReceiverRegistered="
								+ connectReceiverRegistered);
			
			
			// The disconnect receiver is static state shared across instances; it is registered
			// only once, and the unregister first clears any stale registration left from an
			// earlier failed cleanup.
			if (connectReceiverRegistered == false) {
				try {						
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				} catch (IllegalArgumentException e) {
					MYLOG.d("BluetoothCommManager", "Receiver not registered--8--");				
				} catch (Exception e) {
					MYLOG.d("BluetoothCommManager","--unknown Exception catched--43--");
				}					
				
				broadcastThreadConnect = new HandlerThread(
						"landibluetoothmangerbroadcastthreadconnect");
				broadcastThreadConnect.start();
				broadcastHandlerConnect = new Handler(broadcastThreadConnect
						.getLooper());

				IntentFilter bluetoothConnectRequestFilter = new IntentFilter();
				bluetoothConnectRequestFilter
						.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				bluetoothConnectRequestFilter.setPriority(2147483647);
				try {
					appContext.registerReceiver(disconnectReceiver,
							bluetoothConnectRequestFilter, null,
							broadcastHandlerConnect);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					MYLOG.e("BluetoothCommManager", "IllegalStateException--3-5-");
					broadcastThread.quit();
					try {						
						appContext.unregisterReceiver(pairingReceiver);
					} catch (IllegalArgumentException e1) {
						MYLOG.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
					} catch (Exception e1) {
						MYLOG.d("BluetoothCommManager","--unknown Exception catched--44--");
					}
					
					// Both receivers are dropped here because this block is the only place that
					// registered the disconnect receiver; leaving the pairing receiver alive would
					// keep firing into a manager that returned failure.
					broadcastThreadConnect.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				} catch (Exception e) {
					e.printStackTrace();
					MYLOG.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--17--");
					broadcastThread.quit();
					try {						
						appContext.unregisterReceiver(pairingReceiver);
					} catch (IllegalArgumentException e1) {
						MYLOG.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
					} catch (Exception e1) {
						MYLOG.d("BluetoothCommManager","--unknown Exception catched--44--");
					}
					broadcastThreadConnect.quit();
					connectLock.unlock();
					return RESULT_FAILED;
				}
				connectReceiverRegistered = true;
			}




			setupSuccess = false;

			connectThread = new ConnectThread(remoteDevice);

			
			MYLOG.d("BluetoothCommManager", "opendevice()--cancelDiscovery");
			bluetoothAdapter.cancelDiscovery();

			String currPhoneModel = Build.MODEL;
			MYLOG.d("BluetoothCommManager", "phone model=" + currPhoneModel);
			// needPair of 0 skips bonding entirely and connects straight away.
			if (needPair == 0) {
				MYLOG.d("BluetoothCommManager", "par file indicate this phone can not pair here.");
				connectThread.setDaemon(true);
				connectThread.start();
				setDeviceIndex(1);			

			} else {
				// Only unbonded devices go through createBond; a device already bonding or bonded
				// connects directly and bondedLastTime records that.
				if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
					bondedLastTime = false;
					boolean bRet = true;
					try {
						bRet = BondUtils.createBond(remoteDevice.getClass(),
								remoteDevice);


						// A failed createBond call does not abort; the connect thread is started
						// anyway and may still succeed or trigger pairing itself.
						if (bRet == false) {
							MYLOG.e("BluetoothCommManager", "ClsUtils.createBond fail.");
							connectThread.setDaemon(true);
							connectThread.start();					
							setDeviceIndex(1);
						} else {
							MYLOG.d("BluetoothCommManager", "opendevice()--wait pair");

							// Waits up to 40 seconds for the pairing receiver to signal; the bond
							// state checked afterwards, not the wake-up, decides whether to
							// connect.
							boolean bConditionResult = pairCondition
									.block(40 * 1000);
							pairCondition.close();
							// pairCondition is nulled so a late bond broadcast after this point
							// does not reopen a condition that nobody waits on.
							pairCondition = null;
							if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
								connectThread.setDaemon(true);
								connectThread.start();					
								setDeviceIndex(1);
							} else {
								MYLOG.i("BluetoothCommManager", "pairing=" + pairing + ",block ret="
										+ bConditionResult + ",creabBondCount="
										+ createBondCount);
								// give up while still pairing, or when woken up before the createBond retry limit
								if (pairing || (bConditionResult
										&& createBondCount < 6)) {
									broadcastThread.quit();
									try {
										appContext
												.unregisterReceiver(pairingReceiver);
									} catch (IllegalArgumentException e) {
										MYLOG.e("BluetoothCommManager","unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
									} catch (Exception e) {
										MYLOG.d("BluetoothCommManager","--unknown Exception catched--45--");
									}

									if (broadcastThreadConnect != null) {
										broadcastThreadConnect.quit();
										broadcastThreadConnect = null;
									} else {
										MYLOG.d("BluetoothCommManager","broadcastThreadConnect=null");
									}
									try {						
										appContext.unregisterReceiver(disconnectReceiver);
										connectReceiverRegistered = false;
									} catch (IllegalArgumentException e) {
										MYLOG.d("BluetoothCommManager", "Receiver not registered--133--");
									} catch (Exception e) {
										MYLOG.d("BluetoothCommManager","--unknown Exception catched--46--");
									}
									
									setDeviceIndex(0);
									
									if (connectThread != null) {																	
										connectThread.cancel3();
										
										Thread thread_temp=connectThread;
										try {
											thread_temp.interrupt();
										} catch (Exception e) {
											MYLOG.d("BluetoothCommManager","Exception-1-thread_temp.interrupt Exception:"+e);
										}
										connectThread = null;
										
									}
									try {
			                            Thread.sleep(100);
			                        } catch (InterruptedException e) {
			                            e.printStackTrace();
			                        }
									MYLOG.e("BluetoothCommManager", "opendevice--pair timeout or pinCode wrong");
									connectLock.unlock();
									return RESULT_FAILED;
								} else {
									pairResult = 0;
									connectThread.setDaemon(true);
									connectThread.start();					
									setDeviceIndex(1);
								}
							}
						}

					} catch (Exception localException) {
						localException.printStackTrace();
						MYLOG.e("BluetoothCommManager", "Exception e--ClsUtils.createBond fail.");
						// connectThread is always set before createBond is called, so this cleanup
						// branch is entered only if that assignment did not happen; otherwise the
						// exception is treated like a failed createBond and connection is still
						// attempted.
						if (connectThread == null) {
							MYLOG.e("BluetoothCommManager", "mSetupConnectionThread=null--5--");
							broadcastThread.quit();
							try {
								appContext
										.unregisterReceiver(pairingReceiver);
							} catch (IllegalArgumentException e) {
								MYLOG.e("BluetoothCommManager","unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
							} catch (Exception e) {
								MYLOG.d("BluetoothCommManager","--unknown Exception catched--45--");
							}
													
							if (broadcastThreadConnect != null) {
								broadcastThreadConnect.quit();
								broadcastThreadConnect = null;
							} else {
								MYLOG.d("BluetoothCommManager","broadcastThreadConnect=null");
							}
							try {						
								appContext.unregisterReceiver(disconnectReceiver);
								connectReceiverRegistered = false;
							} catch (IllegalArgumentException e) {
								MYLOG.d("BluetoothCommManager", "Receiver not registered--133--");
							} catch (Exception e) {
								MYLOG.d("BluetoothCommManager","--unknown Exception catched--46--");
							}
							
							setDeviceIndex(0);
							
							if (connectThread != null) {
															
								connectThread.cancel3();
								
								Thread thread_temp=connectThread;
								try {
									thread_temp.interrupt();
								} catch (Exception e) {
									MYLOG.d("BluetoothCommManager","Exception-1-thread_temp.interrupt Exception:"+e);
								}
								connectThread = null;
								
							}
							try {
	                            Thread.sleep(100);
	                        } catch (InterruptedException e) {
	                            e.printStackTrace();
	                        }
							MYLOG.e("BluetoothCommManager", "opendevice--mSetupConnectionThread=null,return -2");
							connectLock.unlock();
							return RESULT_FAILED;
						} else {
							connectThread.setDaemon(true);
							connectThread.start();							
							setDeviceIndex(1);

						}
					}
				} else {
					bondedLastTime = true;
					MYLOG.d("BluetoothCommManager","bonded last time, connect directly");
					connectThread.setDaemon(true);
					connectThread.start();					
					setDeviceIndex(1);
				}

			}

			long startTime = System.currentTimeMillis();

			// Waits up to 60 seconds for the connect thread to report; setupSuccess carries the
			// actual outcome.
			connectCondition.block(60 * 1000);
			connectCondition.close();

			long timeUsed = System.currentTimeMillis() - startTime;
			noDelay = false;
			// The pairing receiver is only needed while opening and is removed whether or not the
			// connection succeeded; the disconnect receiver stays registered on success.
			broadcastThread.quit();
			try {
				appContext
						.unregisterReceiver(pairingReceiver);
			} catch (IllegalArgumentException e) {
				MYLOG.e("BluetoothCommManager","unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--15");
			} catch (Exception e) {
				MYLOG.d("BluetoothCommManager","--unknown Exception catched--47--");
			}
			
			
			if (setupSuccess == true) {
				// A user break during a successful setup still fails the open and releases
				// everything through closeResourceInner.
				if (userBreak == true) {
					MYLOG.e("BluetoothCommManager",
							"connecting bluetooth failed,beacuse user BreakOpenProcess--5");
					closeResourceInner();
					connectLock.unlock();
					return RESULT_FAILED;
				} else {
					MYLOG.e("BluetoothCommManager", "creat CtrlThread");
					// Control and unpack threads are started before connected is set, and the
					// short sleep gives them time to start running before the caller begins
					// sending.
					ctrlThread = new CtrlThread();
					ctrlThread.start();
					MYLOG.e("BluetoothCommManager", "creat UnpackDataThread");
					unpackThread = new UnpackDataThread();
					unpackThread.start();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connected = true;
					connectFailed = false;	
					setDeviceIndex(2);					
					MYLOG.e("BluetoothCommManager", "connecting bluetooth success");
					connectLock.unlock();
					return RESULT_OK;
				}
			} else {
				MYLOG.e("BluetoothCommManager", "mSetupConnectionSuccess=" + setupSuccess);
				if (broadcastThreadConnect != null) {
					broadcastThreadConnect.quit();
					broadcastThreadConnect = null;
				} else {
					MYLOG.d("BluetoothCommManager","broadcastThreadConnect=null");
				}
				
				try {						
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				} catch (IllegalArgumentException e) {
					MYLOG.d("BluetoothCommManager", "Receiver not registered--133--");
				} catch (Exception e) {
					MYLOG.d("BluetoothCommManager","--unknown Exception catched--48--");
				}
				
				// connectAborted is set before cancelling so the connect thread can tell that a
				// later result belongs to an abandoned attempt.
				connectAborted = true;
				
				setDeviceIndex(0);
				
				if (connectThread != null) {
					
					new Thread() {

						@Override
						public void run() {
							connectThread.cancel3();
							abortCondition.open();

						}

					}.start();
					// cancel3 runs on a helper thread so a blocking cancel cannot hang openDevice;
					// the caller waits at most 10 seconds for it before interrupting and dropping
					// the connect thread.
					abortCondition.block(10000);
					abortCondition.close();
					
					Thread thread_temp=connectThread;
					try {
						thread_temp.interrupt();
					} catch (Exception e) {
						MYLOG.d("BluetoothCommManager","Exception-1-thread_temp.interrupt Exception:"+e);
					}
					
					connectThread = null;
				}

				try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

				MYLOG.e("BluetoothCommManager", "connecting bluetooth failed");
				connectLock.unlock();
				// A wait that used more than 59 of the 60 seconds is reported as -3 so callers can
				// tell a connect timeout from an early failure; -3 is also returned above for an
				// unknown communication mode.
				if (timeUsed > 59 * 1000)
					return -3;
				else
					return RESULT_FAILED;
			}
		}
	}
	
	
	/**
	 * Opens a connection to the device at the given address. Returns 0 when already connected or
	 * on success, -1 for an invalid address, -2 when Bluetooth cannot be enabled, a receiver
	 * cannot be registered or the connection fails early, and -3 when the connect wait times out.
	 * Calls are serialized by both the method lock and connectLock.
	 */
	private synchronized int openForReconnect(String identifier){
		
		connectLock.lock();
		
		int ret = 0;
		try {
			if(connected){
				return ret;
			} else{
				BtLog.d("BluetoothCommManager", "openDeviceForReconnect(String identifiers)");
				
				BtLog.d("BluetoothCommManager", "mac=" + identifier);
				// Parser state is reset under bufferLock so a data thread still running from an
				// earlier session cannot see a half-cleared buffer.
				synchronized(bufferLock) {
		        	frameState = FrameField.STX;
		        	receiveBuffer.clear();
		        	frameBuffer.clear();
		        	frameParser = new FrameParser();
		        	frameChecksum = 0x00;
		        }
				lastBondState = -1;
				// The bond and abort state from any earlier attempt is reset before validating the
				// address, so even a rejected address leaves a clean state.
				bondFailed = true;
				bondRetryFlag = false;
				dataLock = new ReentrantLock();
				closing = false;
				connectAborted = false;
				aborted = false;
				bondRetryCount = 0;
				pairResult = -1;
				connected3 = false;

				if(!BluetoothAdapter.checkBluetoothAddress(identifier)) {
					BtLog.e("BluetoothCommManager", "bluetooth device is not legal," + identifier);
					return -1;
				}
				// The adapter comes from defaultAdapter; it must be set before this runs or
				// getRemoteDevice fails with a NullPointerException.
				bluetoothAdapter = defaultAdapter;
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(identifier);
				connectedDevice = device;
				
				if(!bluetoothAdapter.isEnabled()){
					BtLog.e("BluetoothCommManager", "Bluetooth is not open,opening now!");
					HandlerThread broadcastThread = new HandlerThread("BluetoothOPThread");
					broadcastThread.start();
					Handler broadcastHandler = new Handler(broadcastThread.getLooper());
					
					try {
					    // A short pause gives the new HandlerThread time to start its looper
					    // before the receiver is tied to it.
					    Thread.sleep(200);
					} catch (InterruptedException e1){
						e1.printStackTrace();
					}
					try {
						appContext.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, broadcastHandler);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "IllegalStateException--1-6-");
						broadcastThread.quit();
						return -2;
					} catch (Exception e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--18--");
						broadcastThread.quit();
						return -2;
					}
					
					
					if(!bluetoothAdapter.enable()) {
						BtLog.e("BluetoothCommManager", "Bluetooth is opening failed !");
						try {
							appContext.unregisterReceiver(adapterStateReceiver);
						} catch (IllegalArgumentException e) {
							BtLog.d("BluetoothCommManager", "IllegalArgumentException");
						} catch (Exception e) {
							BtLog.d("BluetoothCommManager", "--unknown Exception catched--49--");
						}
						
						broadcastThread.quit();
						return -2;
					}
					
					// Wait for the adapter state receiver to report that Bluetooth is on
					enableCondition.block(10000);
					enableCondition.close();
					
					try {
						appContext.unregisterReceiver(adapterStateReceiver);
					} catch (IllegalArgumentException e) {
						BtLog.d("BluetoothCommManager", "IllegalArgumentException");
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager", "--unknown Exception catched--50--");
					}
					
					// The temporary thread only served the adapter-state receiver, so it is
					// stopped whatever the outcome.
					broadcastThread.quit();
					
					if(!bluetoothEnabled) {
						return -2;
					}
				}
				
				if(bluetoothAdapter.isDiscovering()) {
					BtLog.e("BluetoothCommManager", "is discovering, cancelDisCovery");
					bluetoothAdapter.cancelDiscovery();
				}
				broadcastThread = new HandlerThread("acmereaderbluetoothmangerbroadcastthread");
				broadcastThread.start();
				broadcastHandler = new Handler(broadcastThread.getLooper());
				
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
				
				
				// The highest int priority puts these receivers ahead of others for ordered
				// broadcasts of the same action.
				filter.setPriority(2147483647);
				try {
					appContext.registerReceiver(pairingReceiver, filter, null, broadcastHandler);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					BtLog.e("BluetoothCommManager", "IllegalStateException--2-6-");
					broadcastThread.quit();
					return -2;
				} catch (Exception e) {
					e.printStackTrace();
					BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--19--");
					broadcastThread.quit();
					return -2;
				}
				// Reset after the pairing receiver is registered, so a request that comes in
				// during this attempt is not mistaken for a leftover from an earlier one.
				pairingRequested = false;
				
				BtLog.d("BluetoothCommManager", "opendeviceForReconnect()--ConnectStateReceiverRegistered=" + connectReceiverRegistered);
				// This branch runs only when the flag says no disconnect receiver is registered;
				// the unregister first clears a registration the flag may have missed, and its
				// IllegalArgumentException just means none was there.
				if(!connectReceiverRegistered)
                {
					try {
					    appContext.unregisterReceiver(disconnectReceiver);
					    connectReceiverRegistered = false;
					} catch (IllegalArgumentException e) {
						BtLog.d("BluetoothCommManager", "Receiver not registered--10--");
					} catch (Exception e) {
						BtLog.d("BluetoothCommManager", "--unknown Exception catched--51--");
					}
	                	
					connectBroadcastThread = new HandlerThread("acmebluetoothmangerbroadcastthreadconnect");
					connectBroadcastThread.start();
					connectBroadcastHandler = new Handler(connectBroadcastThread.getLooper());
					IntentFilter filterConnect = new IntentFilter();
					filterConnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
					filterConnect.setPriority(2147483647);
					try {
						appContext.registerReceiver(disconnectReceiver, filterConnect, null, connectBroadcastHandler);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "IllegalStateException--3-6-");
						broadcastThread.quit();
						
						try {
		                    appContext.unregisterReceiver(pairingReceiver);
		                } catch(IllegalArgumentException e2) {
		                    BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-6");
		                } catch (Exception e2) {
		                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--52--");
		                }

						connectBroadcastThread.quit();
						return -2;
					} catch (Exception e) {
						e.printStackTrace();
						BtLog.e("BluetoothCommManager", "registerReceiver-unknow Exception catched--20--");
						broadcastThread.quit();
						
						try {
		                    appContext.unregisterReceiver(pairingReceiver);
		                } catch(IllegalArgumentException e2) {
		                    BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-6");
		                } catch (Exception e2) {
		                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--52--");
		                }

						connectBroadcastThread.quit();
						return -2;
					}
	                // The flag is static, so the disconnect receiver stays registered across
	                // instances and opens until a failed open unregisters it.
	                connectReceiverRegistered = true;
                }
				
				setupSuccess = false;
				connectThread = new ConnectThread(device);
				connectThread.setDaemon(true);
				connectThread.start();
				setDeviceIndex(1);
				
				
				long time1 = System.currentTimeMillis();
				// The connect thread is expected to set setupSuccess and open connectCondition; if
				// it never does, this call returns after 60 s with setupSuccess still false.
				connectCondition.block(60000);
				// Closing the condition right after the wait resets it, so a later open attempt
				// blocks again instead of passing straight through.
				connectCondition.close();
				long delta = System.currentTimeMillis() - time1;
				
				// The pairing receiver is only needed while connecting, so it and its thread are
				// removed on success and on failure alike.
				broadcastThread.quit();
				
				try {
					appContext.unregisterReceiver(pairingReceiver);
				} catch(IllegalArgumentException e) {
					BtLog.e("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--16");
				} catch (Exception e) {
					BtLog.d("BluetoothCommManager", "--unknown Exception catched--53--");
				}
				
				if(setupSuccess) {
					BtLog.e("BluetoothCommManager", "creat CtrlThread");
					ctrlThread = new CtrlThread();
					ctrlThread.start();
					
					BtLog.e("BluetoothCommManager", "creat UnpackDataThread");
					unpackThread = new UnpackDataThread();
					unpackThread.start();
					
					// A short pause lets the control and unpack threads start before the session
					// is marked connected.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connected = true;
					connectFailed = false;
					BtLog.e("BluetoothCommManager", "connecting bluetooth success");
					setDeviceIndex(2);
					ret = RESULT_OK;
				}
				else{
					BtLog.e("BluetoothCommManager", "mSetupConnectionSuccess=" + setupSuccess);
					
					if(connectBroadcastThread != null) {
                        connectBroadcastThread.quit();
                        connectBroadcastThread = null;
                    } else {
                        BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");
                    }
                    try {
                        appContext.unregisterReceiver(disconnectReceiver);
                        connectReceiverRegistered = false;
                    } catch (IllegalArgumentException e) {
                        BtLog.d("BluetoothCommManager", "Receiver not registered--133--");
                    } catch (Exception e) {
                        BtLog.d("BluetoothCommManager", "--unknown Exception catched--54--");
                    }
                    
        			
        			// The aborted flag is set before the cancel so the connect thread can see that
        			// this attempt has been given up.
        			connectAborted = true;
        			setDeviceIndex(0);
        			if(connectThread != null) {
        				// Cancel the connect thread off this thread, waiting at most 10 s
        				new Thread() {
        					@Override
        					public void run() {
        						connectThread.cancel3();
        						abortCondition.open();
        					}
        				}.start();
        				abortCondition.block(10000);
        				abortCondition.close();
        				
        				// The interrupt goes to a local copy because connectThread is cleared
        				// right after.
        				Thread t = connectThread;
        				try {
        					t.interrupt();
        				} catch (Exception e) {
        					BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
        				}
        				connectThread = null;
        			}
        			
					BtLog.e("BluetoothCommManager", "connecting bluetooth failed");
					// Only a wait that ran close to the full 60000 ms block is reported as a
					// timeout (-3); a shorter wait means the connect thread finished without setup
					// success, reported as -2.
					if(delta > 59000) {
						ret = -3;
					} else {
						ret = -2;
					}
				}
			}
			
		} finally {
			connectLock.unlock();
		}
		
		return ret;
	}


@Override
public void downLoad(final String path,final DownloadCallback callback) {
    BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "downLoad(path, dlCB) begin");

    // Stored before the checks so the -6 and -7 error threads can report to this caller.
    pendingCallback = callback;

    downloadHardcfgSent = false;

    if (!connected) {
        BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "Device is not open");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;
        
        // The callback runs on its own thread so it never runs on the caller's stack.
        new Thread() {
				
			@Override
			public void run() {
				if(pendingCallback != null) {
				    pendingCallback.onDownloadError(-6);
				}
			}
		}.start();
    } else {
        if (downloading) {
            BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "is downloading state,you cann't download again");

            new Thread(){
    			
				@Override
				public void run() {
					if(pendingCallback != null) {
					    pendingCallback.onDownloadError(-7);
					}
				}
			}.start();
        } else {
            downloadCondition = new ConditionVariable();

            downloadCallback = callback;

            downloading = true;

            downloadEvent = DownloadEvent.DOWNLOAD_START;


            downloadIdle = false;
            awaitingResponse = false;
            downloadOffset = 0;
            // The receive buffer is zeroed so bytes left from an earlier exchange are not read as
            // the reply checked below.
            for (int k = 0; k < receiveBuffer2.length; k++) {
                receiveBuffer2[k] = 0;
            }
            
            BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "filePath=" + path);


            if (!abroadVersion) {
                BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "bAbroadVersion=" + abroadVersion + ",old protocal");
                downloadFileData(path, callback);
            }else{
            	// Send 0x80 and wait for the reply to choose the download protocol
            	downloadBuffer.clear();
				// Sending 0x80 asks the device which download protocol to use; the reply decides
				// between downloadFile and downloadFileData.
				downloadBuffer.add((byte)0x80);
				awaitingResponse = false;
				downloadIdle = true;
				downloadOffset = 0;
				for (int k = 0; k < receiveBuffer2.length; k++) {
					receiveBuffer2[k] = 0;
				}
				// A negative result from the send ends the download with error -3 before any reply
				// is awaited.
				if(exchangeDataNoCallback(downloadBuffer, 2000) < 0) {
					BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "downloadSendData failed");
					downloadBuffer.clear();
					downloading = false;
					awaitingResponse = false;
					downloadOffset = 0;
					downloadIdle = true;
					downloadEvent = DownloadEvent.DOWNLOAD_END; 
					
					new Thread() {
						
						@Override
						public void run() {
							if(downloadCallback != null) {
	                            downloadCallback.onDownloadError(-3);
							}
						}
					}.start();
					return ;
				}
				
				BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "mDownLoadCondition block");
				// The receive path is expected to set downloadEvent and open the condition; after
				// 10 s with no reply the event left in place decides the branch below.
				downloadCondition.block(10 * 1000);
				downloadCondition.close();
				BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "mDownLoadCondition close");
				BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "mDownloadState=" + downloadEvent);
				if(downloadEvent == DownloadEvent.DOWNLOAD_RECEIVE) {
					// A reply shorter than two bytes cannot carry the 0x80/0x01 check below, so it
					// is reported as error -3.
					if(downloadOffset < 2) {
						BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "downloadRcvLen==" + 0);
						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;
						downloadEvent = DownloadEvent.DOWNLOAD_END;
						
						new Thread() {
							
							@Override
							public void run() {
								if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
								}
							}
						}.start();
		                return ;
					}
					byte tmprcv1 = receiveBuffer2[0];
	                byte tmprcv2 = receiveBuffer2[1];
	                // Only when both bytes differ is the reply rejected; a reply with a first byte
	                // of 0x80, or with a second byte of 0x01, is accepted and goes to
	                // downloadFile.
	                if ((tmprcv1 != (byte)0x80) && (tmprcv2 != 0x01)) {
	                    BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "(tmprcv1!=0x80)&&(tmprcv2!=0x01)");
	                    downloadBuffer.clear();
	                    downloading = false;
	                    awaitingResponse = false;
	                    downloadOffset = 0;
	                    downloadIdle = true;
	                    downloadEvent = DownloadEvent.DOWNLOAD_END;
	                    
	                    new Thread() {
	    					
	    					@Override
	    					public void run() {
	    						if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
	    						}
	    					}
	    				}.start();
	                    return ;
	                }
					downloadFileData(path,callback);
					return ;
				} else {
				    switch(downloadEvent){
				    case DOWNLOAD_ERROR: 
				    	BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "DOWNLOAD_ERROR");
						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;
						downloadEvent = DownloadEvent.DOWNLOAD_END;
						
						new Thread() {
							@Override
							public void run() {
								if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
								}
							}
						}.start();
						return;
					// A device that does not answer the 0x80 query is treated as one using the old
					// protocol.
					case DOWNLOAD_TIMEOUT:
						// No reply from the device: fall back to the old protocol
						BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "old protocal");
						downloadFileData(path,callback);
						return ;
					default:
						 BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "default--DOWNLOAD_ERROR");
						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;
						downloadEvent = DownloadEvent.DOWNLOAD_END;
						
						new Thread() {
	    					
	    					@Override
	    					public void run() {
	    						if(downloadCallback != null) {
	                                downloadCallback.onDownloadError(-3);
	    						}
	    					}
	    				}.start();
						
						return;
				    }
				}
            }
        }
    }
}

@Override
public void downLoad(final String path, final DownloadCallback callback, final String hardcfg) {
    BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "downLoad(path, dlCB, hardcfg) begin");
    BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "filePath=" + path + ",hardcfg=" + hardcfg);

    pendingCallback = callback;

    downloadHardcfgSent = false;

    if (!connected) {
        BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "Device is not open");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;
        
        new Thread() {	
				
			@Override
			public void run() {
				if(pendingCallback != null) {
				    pendingCallback.onDownloadError(-6);
				}
			}
		}.start();
    } else {
        if (downloading) {
        	 BtLog.e("BluetoothCommManager", LogHelper.getLogPrefix() + "is downloading state,you cann't download again");

             new Thread(){
     			
 				@Override
 				public void run() {
 					if(pendingCallback != null) {
 					    pendingCallback.onDownloadError(-7);
 					}
 				}
 			}.start();
        } else {
            // A fresh condition per download keeps an open() from a previous download from ending
            // this one's wait early.
            downloadCondition = new ConditionVariable();

            downloadCallback = callback;

            downloading = true;


            if (!abroadVersion) {
                BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "bAbroadVersion=" + abroadVersion + ",old protocal");
               startDownload(path, callback, hardcfg);
            } else {
                BtLog.d("BluetoothCommManager", LogHelper.getLogPrefix() + "no support");
            }
        }
    }
}

	/**
	 * Runs a whole file download on the calling thread and blocks for up to tens of seconds. The
	 * steps are: an optional buffer clear, a handshake carrying the CRC and the size, a confirm,
	 * the data frames, and an end frame. Each failure resets the download flags and reports a
	 * negative code on a new thread. The caller therefore never gets a callback while it is still
	 * inside this method.
	 */
	private void startDownload(String filePath, DownloadCallback callBack) {
		tmpCallBack = callBack;
		// When not connected, the error goes to tmpCallBack, because downLoadCallBack has not been
		// replaced yet for this call.
		if (mConnected) {
			downLoadCallBack = tmpCallBack;
			downloading=true;
			mDownloadState=DownloadState.DOWNLOAD_START;
			idle = false;
			receivingFlag = false;
			tmpLen = 0;
			// Replies are checked by reading fixed indexes of mReceiveBuff2, so stale bytes from
			// an earlier exchange must be zeroed first.
			for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
				mReceiveBuff2[clearCount] = 0;
			}

			byte[] download_file_stream_data = null;
			CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"filePath="+filePath);
			FileInputStream is = null;
			try {
				is = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"downLoad FileNotFoundException--1");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-4);
					}
				}.start();
				return;
			}

			int size = 0;
			try {
				// The buffer below is sized from available(), so a short read is treated as an
				// error rather than sending a truncated image.
				size = is.available();
			} catch (IOException e) {
				e.printStackTrace();
				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"downLoad IOException--1");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-5);
					}
				}.start();
				return;
			}

			download_file_stream_data = new byte[size];

			try {
				int readSize=is.read(download_file_stream_data);
				if(readSize!=size){
					CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"file size!=readLen,size="+size+",readLen="+readSize);
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-5);
						}
					}.start();
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"is.read failed--IOException--");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-5);
					}
				}.start();
				return;
			}

			// The type check reads bytes 0 to 15, so shorter files are refused before that index
			// could overflow.
			if (size < 16) {
				CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"fileLen<16, no surport this file");
				sendBuff.clear();
				downloading=false;
				receivingFlag = false;
				tmpLen = 0;
				idle = true;
				mDownloadState=DownloadState.DOWNLOAD_END;
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-1);
					}
				}.start();
				return;
			} else {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"is.close() failed--IOException--11--");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-5);
						}
					}.start();
					return;
				}

				// Only the first 16 bytes are decoded. The file is accepted when they contain
				// "LANDI-UNS" anywhere within them.
				byte[] downloadFileTypeArray = new byte[16];
				for (int i = 0; i < 16; i++) {
					downloadFileTypeArray[i] = download_file_stream_data[i];
				}

				String tmpNlap = null;
				try {
					tmpNlap = new String(downloadFileTypeArray, new String(
							"UTF-8"));
					CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"fileTypeString="+tmpNlap);
					if ((tmpNlap.contains("LANDI-UNS"))) {
						CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"file is UNS file");
					} else {
						CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"no surport type");
                        sendBuff.clear();
                        downloading=false;
                        receivingFlag = false;
                        tmpLen = 0;
                        idle = true;
                        mDownloadState=DownloadState.DOWNLOAD_END;
                        new Thread() {
                            public void run() {
                                if (downLoadCallBack != null)
                                    downLoadCallBack
                                            .onDownloadError(-1);
                            }
                        }.start();
                        return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"UnsupportedEncodingException");
				}

				// This optional pre-step must succeed with the reply bytes 0x30 0x05 before the
				// handshake is sent. Its failures all report -16.
				if (mIs_Not_C3_DownLoad_file) {
					CommLog.log(
							"BluetoothCommManager",
							LogTagUtil.log_tag()+"clear device buffer");
					sendBuff.clear();
					sendBuff.add((byte) 0x30);
					sendBuff.add((byte) 0x43);
					tmpLen = 0;
					for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
						mReceiveBuff2[clearCount] = 0;
					}
					receivingFlag = false;
					// Each exchange below is preceded by the same reset of tmpLen, the receive
					// buffer, receivingFlag and idle. That reset is what lets the reply be read
					// from index 0.
					idle = true;
					if (exchangeDataNoCallback(sendBuff, 10000L) < 0) {
						CommLog.d(
								"BluetoothCommManager",
								LogTagUtil.log_tag()+"downloadSendData failed");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
                        mIs_Not_C3_DownLoad_file=false;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-16);
							}
						}.start();
						return;
					}
                    // The reply handler elsewhere sets mDownloadState and opens the condition.
                    // block() returns either when it is opened or after 10 s. close() re-arms it
                    // so the next wait really blocks.
                    CommLog.d(
                            "BluetoothCommManager",LogTagUtil.log_tag()+"mDownLoadCondition block");
                    // 接收验证阶段, 等待
                    mDownLoadCondition
                            .block(10000L);

                    // 关闭阻塞放行
                    mDownLoadCondition.close();

                    CommLog.d(
                            "BluetoothCommManager",LogTagUtil.log_tag()+"mDownLoadCondition close");

                    CommLog.d(
                            "BluetoothCommManager",LogTagUtil.log_tag()+"mDownloadState="+mDownloadState);
                    // 接收部分验证
                    // 出现超时, 没接收到 并校验, 结束任务
                    if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
                        // 匹配 异常状态
                        switch (mDownloadState) {
                            case DOWNLOAD_TIMEOUT:
                                CommLog.e(
                                        "BluetoothCommManager",LogTagUtil.log_tag()+"DOWNLOAD_TIMEOUT");
                                sendBuff.clear();
                                downloading=false;
                                receivingFlag = false;
                                tmpLen = 0;
                                idle = true;
                                mDownloadState=DownloadState.DOWNLOAD_END;
                                mIs_Not_C3_DownLoad_file=false;
                                new Thread() {
                                    public void run() {
                                        if (downLoadCallBack != null)
                                            downLoadCallBack
                                                    .onDownloadError(-16);
                                    }
                                }.start();
                                return;
                            case DOWNLOAD_ERROR:
                                CommLog.e(
                                        "BluetoothCommManager",LogTagUtil.log_tag()+"DOWNLOAD_ERROR");
                                sendBuff.clear();
                                downloading=false;
                                receivingFlag = false;
                                tmpLen = 0;
                                idle = true;
                                mDownloadState=DownloadState.DOWNLOAD_END;
                                mIs_Not_C3_DownLoad_file=false;
                                new Thread() {
                                    public void run() {
                                        if (downLoadCallBack != null)
                                            downLoadCallBack
                                                    .onDownloadError(-16);
                                    }
                                }.start();
                                return;
                            default:
                                CommLog.e(
                                        "BluetoothCommManager",LogTagUtil.log_tag()+"default--DOWNLOAD_ERROR");
                                sendBuff.clear();
                                downloading=false;
                                receivingFlag = false;
                                tmpLen = 0;
                                idle = true;
                                mDownloadState=DownloadState.DOWNLOAD_END;
                                mIs_Not_C3_DownLoad_file=false;
                                new Thread() {
                                    public void run() {
                                        if (downLoadCallBack != null)
                                            downLoadCallBack
                                                    .onDownloadError(-16);
                                    }
                                }.start();
                                return;
                        }
					}
					if (mReceiveBuff2[0] != 0x30 || mReceiveBuff2[1] != 0x05) {
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+"clear device buf failed");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
                        mIs_Not_C3_DownLoad_file=false;

						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-16);
							}
						}.start();
						return;
					}
					CommLog.d(
							"BluetoothCommManager", LogTagUtil.log_tag()+"clear device buf successful");
				}
				CrcCalculator crcCheck = new CrcCalculator();
				// The CRC covers the whole file, including the 16 type bytes. It is sent so the
				// device can tell whether it already holds this image.
				short crc = crcCheck.calculate(download_file_stream_data);

				byte crc_hi = (byte) ((crc >> 8) & 0xff);
				byte crc_low = (byte) (crc & 0xff);

				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"cac_uns_CRC16_hi=" + (crc_hi & 0xff)
						+ ",cac_uns_CRC16_low=" + (crc_low & 0xff) + ",cac_uns_CRC16="
						+ (crc & 0xffff));

				// Ceiling division into 4096-byte frames. For example, size 10000 gives
				// (10000+4095)/4096 = 3 frames.
				int totalFrameCount = (size + 4096 - 1)
						/ 4096;
				byte[] data = new byte[20];
				// Handshake layout: a lead byte, CRC high, CRC low, then the size as 4 big-endian
				// bytes. Only these 7 of the 20 bytes are sent. For example, size 10000 =
				// 0x00002710 gives data[3..6] = 0, 0, 0x27, 0x10.
				data[0] = 112;
				data[1] = crc_hi;
				data[2] = crc_low;
				data[3] = (byte) ((size >> 24) & 0xff);
				data[4] = (byte) ((size >> 16) & 0xff);
				data[5] = (byte) ((size >> 8) & 0xff);
				data[6] = (byte) (size & 0xff);

				CommLog.d("BluetoothCommManager", LogTagUtil.log_tag()+"size=" + size + ",data[3]=" + (data[3] & 0xff)
						+ ",data[4]=" + (data[4] & 0xff) + ",data[5]="
						+ (data[5] & 0xff) + ",data[6]=" + (data[6] & 0xff));

				sendBuff.clear();
				for (int i = 0; i < 7; i++) {
					sendBuff.add(data[i]);
				}

				tmpLen = 0;
				for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
					mReceiveBuff2[clearCount] = 0;
				}
				receivingFlag = false;
				idle = true;
				if (exchangeDataNoCallback(sendBuff, 10000L) < 0) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+"downloadSendData failed");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}
                CommLog.d(
                        "BluetoothCommManager",LogTagUtil.log_tag()+"mDownLoadCondition block");
				// 接收验证阶段, 等待
				mDownLoadCondition
						.block(10000L);

				// 关闭阻塞放行
				mDownLoadCondition.close();

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
				// 接收部分验证
				// 出现超时, 没接收到 并校验, 结束任务
				if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
					// 匹配 异常状态
					switch (mDownloadState) {
					case DOWNLOAD_TIMEOUT:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					case DOWNLOAD_ERROR:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					default:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					}
				}

				// The device echoes the lead byte first. Its bytes 1 to 2 carry its CRC and bytes
				// 3 to 4 carry a frame number.
				if (mReceiveBuff2[0] != 0x70) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "hand shake failed,tmprcv!=0x70");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}

				byte rcvCrcHi = mReceiveBuff2[1];
				byte rcvCrcLow = mReceiveBuff2[2];
				// The & 0xFF00 drops the sign extension of the high byte. For example, bytes 0x00
				// 0x02 give 2. A high byte of 0xFF with a low byte of 0xFF gives 0xFFFF, which is
				// mapped to 0 so that sending starts from frame 0.
				int rcv_frame_no = (mReceiveBuff2[3] * 256 & 0xFF00)
						+ (mReceiveBuff2[4] & 0x00ff);

				if (rcv_frame_no == 0xFFFF) {
					rcv_frame_no = 0;
				}
				CommLog.d(
						"BluetoothCommManager", LogTagUtil.log_tag() + "rcv_CRC16_hi = " + rcvCrcHi
								+ ",rcv_CRC16_low=" + rcvCrcLow
								+ ",rcvFrameno=" + rcv_frame_no);

				// When the device's CRC equals ours, frames below rcv_frame_no are skipped, so the
				// transfer resumes. A mismatch forces every frame to be sent.
				boolean psmartRefuseDownload = false;
				if (crc_hi != rcvCrcHi || crc_low != rcvCrcLow) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "receive crc!=send crc");
					psmartRefuseDownload = true;
				} else {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "receive crc==send crc");
				}

				// Confirm exchange. The device must answer with the same two bytes 0x06 0x42, or
				// the download ends with -3.
				sendBuff.clear();
				sendBuff.add((byte) 0x06);
				sendBuff.add((byte) 0x42);

				tmpLen = 0;
				for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
					mReceiveBuff2[clearCount] = 0;
				}
				receivingFlag = false;
				idle = true;

				if (exchangeDataNoCallback(sendBuff, 10000L) < 0) {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "downloadSendData failed");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}
				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition block");
				// 接收验证阶段, 等待
				mDownLoadCondition
						.block(10000L);

				// 关闭阻塞放行
				mDownLoadCondition.close();

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

				CommLog.d(
						"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
				// 接收部分验证
				// 出现超时, 没接收到 并校验, 结束任务
				if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
					// 匹配 异常状态
					switch (mDownloadState) {
					case DOWNLOAD_TIMEOUT:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					case DOWNLOAD_ERROR:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					default:
						CommLog.e(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-3);
							}
						}.start();
						return;
					}
				}

				if (mReceiveBuff2[0] == 0x06 && mReceiveBuff2[1] == 0x42) {
					try {
						// A short pause follows the confirm, before the first data segment is
						// written.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						CommLog.d(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "downLoad IOException");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-100);
							}
						}.start();
						return;
					}
				} else {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "hand shake failed,downloadRcvData[0]!=0x06||downloadRcvData[1]!=B");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-3);
						}
					}.start();
					return;
				}
				// Each segment on the wire is a 4-byte header followed by up to 1024 data bytes,
				// hence 1028.
				byte[] dataToDevice = new byte[1024];
				byte[] packageToDevice = new byte[1024 + 4];
				int h = 0;
				int sendLen = 0;

				// tmpSize is the count of bytes not yet copied. sendLen advances even for skipped
				// frames, so resumed frames still read from the right file offset.
				int tmpSize = size;
				int i;
				for (i = 0; i < totalFrameCount; i++) {
					CommLog.d(
							"BluetoothCommManager", LogTagUtil.log_tag() + "totalFrame=" + totalFrameCount + ",rcvFrameno="
									+ rcv_frame_no + ",i=" + i);

					// Each 4096-byte frame goes out as four 1024-byte segments that all carry the
					// same frame number.
					for (int segment = 0; segment < 4096; segment += 1024) {
						// The flag is polled before every segment, so a pending suspend request
						// stops the download between segments. It reports -14 when the suspend
						// succeeds and -15 when it fails, and then clears the flag.
						if(hardcfgSendFlag){
							if (this.suspendDownload() == RESULT_OK) {
								CommLog.d(
										"BluetoothCommManager",LogTagUtil.log_tag()+ "downLoadSuspend ok");
								Thread thread = new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-14);
									}
								};
								thread.start();
							} else {
								CommLog.e(
										"BluetoothCommManager",LogTagUtil.log_tag()+ "downLoadSuspend failed");
								Thread thread = new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-15);
									}
								};
								thread.start();
							}
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							hardcfgSendFlag=false;
							return;
						}

						int realsize = 0;
						// Only the file's last segment can be shorter than 1024. For example, size
						// 10000 leaves 784 bytes for the last segment of frame 2.
						if (tmpSize > 1024)
							realsize = 1024;
						else
							realsize = tmpSize;

						CommLog.d(
								"BluetoothCommManager", LogTagUtil.log_tag() + "h=" + h + ",sendLen=" + sendLen + ",sendLeft="
										+ tmpSize);

						for (int k = 0; k < realsize; k++) {
							dataToDevice[k] = download_file_stream_data[k
									+ sendLen];
						}
						sendLen += realsize;
						tmpSize = size - sendLen;

						// A segment is sent only when its frame is not yet held by the device, or
						// when all frames are being sent because the CRC differed.
						if (psmartRefuseDownload || i >= rcv_frame_no) {
							// Frame number in big-endian order, in header bytes 0 and 1.
							packageToDevice[0] = (byte) (i / 256);
							packageToDevice[1] = (byte) (i % 256);
							// 0x80 flags the last segment of a frame
							if ((segment == 4096 - 1024)
									|| (realsize < 1024)) {
								packageToDevice[2] = (byte) 0x80;
							} else {
								packageToDevice[2] = (byte) 0x00;
							}

							packageToDevice[3] = (byte) 0x00;
							CommLog.d(
									"BluetoothCommManager", LogTagUtil.log_tag() + "sendData[2]=" + packageToDevice[2]
											+ ",sendData[3]=" + packageToDevice[3] + ",realsize="
											+ realsize);
							System.arraycopy(dataToDevice, 0, packageToDevice,
									4, realsize);

							sendBuff.clear();

							for (int j = 0; j < realsize + 4; j++) {
								sendBuff.add(packageToDevice[j]);
							}

							// For data segments, receivingFlag is set and idle is cleared before
							// the exchange. The reply path then reports DOWNLOAD_SEND_OK instead
							// of DOWNLOAD_RECEIVE, and that is the state checked after the wait.
							receivingFlag = true;
							idle = false;

							// The send itself is given 1 s, but the wait for the segment's reply
							// below is still 10 s.
							if (exchangeDataNoCallback(sendBuff, 1000L) < 0) {
								CommLog.d(
										"BluetoothCommManager",LogTagUtil.log_tag()+ "downloadSendData failed");
								sendBuff.clear();
								downloading=false;
								receivingFlag = false;
								tmpLen = 0;
								idle = true;
								mDownloadState=DownloadState.DOWNLOAD_END;
								new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-100);
									}
								}.start();
								return;
							}
                            CommLog.d(
                                    "BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition block");
							// 接收验证阶段, 等待
							mDownLoadCondition
									.block(10000L);

							// 关闭阻塞放行
							mDownLoadCondition.close();

							CommLog.d(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

							CommLog.d(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
							// 接收部分验证
							// 出现超时, 没接收到 并校验, 结束任务
							if(mDownloadState!=DownloadState.DOWNLOAD_SEND_OK){
								// 匹配 异常状态
								switch (mDownloadState) {
								// A data-segment timeout reports -12. Every other segment failure
								// reports -100.
								case DOWNLOAD_TIMEOUT:
									CommLog.e(
											"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
									sendBuff.clear();
									downloading=false;
									receivingFlag = false;
									tmpLen = 0;
									idle = true;
									mDownloadState=DownloadState.DOWNLOAD_END;
									new Thread() {
										public void run() {
											if (downLoadCallBack != null)
												downLoadCallBack
														.onDownloadError(-12);
										}
									}.start();
									return;
								case  DOWNLOAD_ERROR:
									CommLog.e(
											"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
									sendBuff.clear();
									downloading=false;
									receivingFlag = false;
									tmpLen = 0;
									idle = true;
									mDownloadState=DownloadState.DOWNLOAD_END;
									new Thread() {
										public void run() {
											if (downLoadCallBack != null)
												downLoadCallBack
														.onDownloadError(-100);
										}
									}.start();
									return;
								default:
									CommLog.e(
											"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
									sendBuff.clear();
									downloading=false;
									receivingFlag = false;
									tmpLen = 0;
									idle = true;
									mDownloadState=DownloadState.DOWNLOAD_END;
									new Thread() {
										public void run() {
											if (downLoadCallBack != null)
												downLoadCallBack
														.onDownloadError(-100);
										}
									}.start();
									return;
								}
							}
							try {
								// A 30 ms gap follows each acknowledged segment before the next
								// one is sent.
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
								CommLog.d(
										"BluetoothCommManager", LogTagUtil.log_tag()+"downLoad IOException");
								sendBuff.clear();
								downloading=false;
								receivingFlag = false;
								tmpLen = 0;
								idle = true;
								mDownloadState=DownloadState.DOWNLOAD_END;
								new Thread() {
									public void run() {
										if (downLoadCallBack != null)
											downLoadCallBack
													.onDownloadError(-100);
									}
								}.start();
								return;
							}
						}
					}

					// Progress is reported only for frames actually sent. It is 1-based, so the
					// last frame reports totalFrameCount of totalFrameCount.
					if (psmartRefuseDownload || i >= rcv_frame_no) {
						downloadCurCount = i;
						downloadCount = totalFrameCount;
						Thread thread1 = new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack.onDownloadProgress(downloadCurCount + 1,
											downloadCount);
							}
						};
						thread1.start();
					}
				}

				// After the full loop, i always equals totalFrameCount, because every early exit
				// returns.
				if (i == totalFrameCount) {
					sendBuff.clear();
					for (int k = 0; k < ENDFRAME.length; k++)
						sendBuff.add(ENDFRAME[k]);

					tmpLen = 0;
					for (int clearCount = 0; clearCount < mReceiveBuff2.length; clearCount++) {
						mReceiveBuff2[clearCount] = 0;
					}
					receivingFlag = false;
					idle = true;

					// The wait for the final reply grows with file size. For example, size 100000
					// gives 6000 + 4000 = 10000 ms, and the condition wait is 5 ms longer than the
					// send timeout.
					long waitTimes = 6000L + (long) (0.04 * size);
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+"size="+size+",timeout="+waitTimes);

					if (exchangeDataNoCallback(sendBuff, waitTimes) < 0) {
						CommLog.d(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "downloadSendData failed");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-100);
							}
						}.start();
						return;
					}
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition block");
					// 接收验证阶段, 等待
					mDownLoadCondition
							.block(waitTimes+ 5L);

					// 关闭阻塞放行
					mDownLoadCondition.close();

					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownLoadCondition close");

					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "mDownloadState="+mDownloadState);
					// 接收部分验证
					// 出现超时, 没接收到 并校验, 结束任务
					if(mDownloadState!=DownloadState.DOWNLOAD_RECEIVE){
						// 匹配 异常状态
						switch (mDownloadState) {
						case DOWNLOAD_TIMEOUT:
							CommLog.e(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_TIMEOUT");
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downLoadCallBack != null)
										downLoadCallBack
												.onDownloadError(-100);
								}
							}.start();
							return;
						case  DOWNLOAD_ERROR:
							CommLog.e(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "DOWNLOAD_ERROR");
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downLoadCallBack != null)
										downLoadCallBack
												.onDownloadError(-100);
								}
							}.start();
							return;
						default:
							CommLog.e(
									"BluetoothCommManager",LogTagUtil.log_tag()+ "default--DOWNLOAD_ERROR");
							sendBuff.clear();
							downloading=false;
							receivingFlag = false;
							tmpLen = 0;
							idle = true;
							mDownloadState=DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downLoadCallBack != null)
										downLoadCallBack
												.onDownloadError(-100);
								}
							}.start();
							return;
						}
					}

					// The bytes 0x60 0x05 are the only reply treated as success. Only this path
					// calls onDownloadComplete and closeResource().
					if (mReceiveBuff2[0] == 0x60 && mReceiveBuff2[1] == 0x05) {
						CommLog.d(
								"BluetoothCommManager", LogTagUtil.log_tag()+"Download successful");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						Thread thread = new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack.onDownloadComplete();
							}
						};
						thread.start();
						this.closeResource();
						return;
					} else {
						CommLog.d(
								"BluetoothCommManager",LogTagUtil.log_tag()+ "download failed,downloadRcvData[0]!=0x60||downloadRcvData[1]!=0x05");
						sendBuff.clear();
						downloading=false;
						receivingFlag = false;
						tmpLen = 0;
						idle = true;
						mDownloadState=DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downLoadCallBack != null)
									downLoadCallBack
											.onDownloadError(-100);
							}
						}.start();
						return;
					}
				} else {
					CommLog.d(
							"BluetoothCommManager",LogTagUtil.log_tag()+ "Download failed--" + i + " files downloaded");
					sendBuff.clear();
					downloading=false;
					receivingFlag = false;
					tmpLen = 0;
					idle = true;
					mDownloadState=DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downLoadCallBack != null)
								downLoadCallBack
										.onDownloadError(-100);
						}
					}.start();
					return;
				}
			}
		} else {
			CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"Device is not open");
			sendBuff.clear();
			downloading=false;
			receivingFlag = false;
			tmpLen = 0;
			idle = true;
			mDownloadState=DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (tmpCallBack != null)
						tmpCallBack.onDownloadError(-6);
				}
			}.start();
		}
	}

	/**
	 * Reads the file whole and hands the bytes to downloadFileBytes. Error handling is left to
	 * readFileBytes' result. A file ending in NLP or nlp sets downloadType to 1, and any other
	 * file sets it to 0.
	 */
	private void downloadFileData(String filePath,
			DownloadCallback downloadCallback) {
		CommLog.d("BluetoothCommManager", LogTagUtil.log_tag() + "filePath=" + filePath);
		byte[] response = null;
		downloadType = 0;
		// Both callback fields are set here, so every error below reaches this call's callback.
		tmpCallBack = downloadCallback;
		downLoadCallBack = downloadCallback;
		

		if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
			CommLog.d("BluetoothCommManager", LogTagUtil.log_tag() + "newLand download--0");
			downloadType = 1;
		}
		response = readFileBytes(filePath);
		// A one-byte result is an error code from readFileBytes, not file content. 0x01 maps to -4
		// and 0x02 maps to -5.
		final int type_or_error_code = response.length;
		if (type_or_error_code == 1) {
			CommLog.d("BluetoothCommManager", LogTagUtil.log_tag() + "downLoad FileNotFoundException");
			switch (response[0]) {
			case 0x01:
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-4);
					}
				}.start();
				break;
			case 0x02:
				new Thread() {
					public void run() {
						if (downLoadCallBack != null)
							downLoadCallBack
									.onDownloadError(-5);
					}
				}.start();
				break;
			}
		} else if (type_or_error_code < 16) {
			CommLog.e("BluetoothCommManager", LogTagUtil.log_tag()+"fileLen<16, no surport this file");
			new Thread() {
				public void run() {
					if (downLoadCallBack != null)
						downLoadCallBack
								.onDownloadError(-1);
				}
			}.start();
		} else {
			downloadBytes(response, downloadCallback);
		}
	}

  private enum TransferState {
        NOTSTART, START, FINISHED
    }

  /**
   * Resets every download flag so a new download can start, then reports errorCode on a separate
   * thread. The callback may therefore run after this method has returned.
   */
  private void abortDownload(final int errorCode) {
    downloadBuffer.clear();
    downloading = false;
    awaitingResponse = false;
    downloadOffset = 0;
    downloadIdle = true;
    downloadEvent = DownloadEvent.DOWNLOAD_END;

    new Thread() {
      @Override
      public void run() {
        if (downloadCallback != null) {
          downloadCallback.onDownloadError(errorCode);
        }
      }
    }.start();
  }

  /**
   * Downloads one file, or one UNS package holding several files, to the connected device. Steps:
   * check the type, send a 0x70 frame with the CRC16, send the data in frames of up to 4096 bytes,
   * then send downloadStartFrame. The result goes to the callback, which always runs on a new
   * thread.
   */
  private void downloadBytes(byte[] rawFileData, final DownloadCallback downloadCallback2) {
    // Stored before the connection check because the not-connected branch reports through
    // pendingCallback; downloadCallback is only assigned once the device is connected.
    pendingCallback = downloadCallback2;
    if (connected) {
      downloadCallback = downloadCallback2;
      downloading = true;
      downloadEvent = DownloadEvent.DOWNLOAD_START;
      downloadIdle = false;
      awaitingResponse = false;
      downloadOffset = 0;
      int j;
      // Clears leftover bytes from the previous exchange before this download starts.
      for (j = 0; j < receiveBuffer2.length; j++) {
        receiveBuffer2[j] = 0;
      }
      int rawDataLength = rawFileData.length;
      byte buf[] = new byte[16];
      int fileType = -1;
      // Only downloadType 0 reads a 16-byte type header. Type 1 files get type 50 and skip the
      // check, and any other downloadType gives -1. Neither of those counts as UNS, so both take
      // the whole-file path.
      if (downloadType == 0) {
        // The header needs 16 bytes, so a shorter file is rejected before it is copied.
        if (rawDataLength < 16) {
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "file too short, size=" + rawDataLength);
          abortDownload(-1);
          return;
        }
        for (int k = 0; k < 16; k++) {
          buf[k] = rawFileData[k];
        }
        String fileTypeString;
        try {
          fileTypeString = new String(buf, new String("UTF-8"));
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "fileTypeString=" + fileTypeString);
          // Matching is by substring and the first match wins, so the order of these tests decides
          // the type. A header containing both "PAR" and "FONT" is treated as PARA.
          if (fileTypeString.contains("CTRL")) {
            fileType = 0;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is CTRL file");
          } else if (fileTypeString.contains("USER")) {
            fileType = 1;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is USER file");
          } else if (fileTypeString.contains("PAR")) {
            fileType = 2;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is PARA file");
          } else if (fileTypeString.contains("LANDI-UNS")) {
            fileType = 3;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is UNS file");
          } else if (fileTypeString.contains("FONT")) {
            fileType = 4;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is FONT file");
          } else if (fileTypeString.contains("USCFG")) {
            fileType = 5;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is USCFG file");
          } else if (fileTypeString.contains("DBCFG")) {
            fileType = 6;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is DBCFG file");
          } else if (fileTypeString.contains("PMPT")) {
            fileType = 7;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is PROMPT file");
          } else if (fileTypeString.contains("BTFW")) {
            fileType = 8;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is BTFW file");
          } else if (fileTypeString.contains("GM")) {
            fileType = 9;
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "file is GM file");
          } else {
            // -1--file type error
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "no surport type");
            downloadBuffer.clear();
            downloading = false;
            awaitingResponse = false;
            downloadOffset = 0;
            downloadIdle = true;
            downloadEvent = DownloadEvent.DOWNLOAD_END;

            new Thread() {
              @Override
              public void run() {
                if (downloadCallback != null) {
                  downloadCallback.onDownloadError(-1);
                }
              }
            }.start();
            return;
          }
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "download:UnsupportedEncodingException");
        }
      } else if (downloadType == 1) {
        fileType = 50;
      } else {
        fileType = -1;
      }

      int fileNum;
      int i;
      // UNS package layout: 16-byte type header; CRC16 low byte at 16 and high byte at 17; file
      // count at 18..19, low byte first; file table from offset 128.
      if (fileType == 3) {// file type is UNS
        downloadFlag = true;
        int uns_CRC16_hi = -1;
        int uns_CRC16_low = -1;

        // UNS header: CRC16 of the data from offset 18 at bytes 16..17, file count at bytes 18..19
        if (rawDataLength < 20) {
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "uns header too short, size=" + rawDataLength);
          abortDownload(-2);
          return;
        }
        uns_CRC16_low = rawFileData[16];
        uns_CRC16_hi = rawFileData[17];

        // Little-endian count read as unsigned bytes. For example, bytes 18=0x02 and 19=0x01 give
        // 0x0102 = 258.
        fileNum = ((rawFileData[19] * 256) & 0x0000FF00) + ((rawFileData[18]) & 0x000000FF);

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "rawFileData[16]=" + rawFileData[16] + ",rawFileData[17]=" + rawFileData[17] + ",rawFileData[18]=" + rawFileData[18] + ",rawFileData[19]=" + rawFileData[19]);
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "((int)rawFileData[18])&0xff=" + (((int) rawFileData[18]) & 0x000000FF));

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "fileNum=" + fileNum);
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "uns_CRC16_hi=" + uns_CRC16_hi + ",uns_CRC16_low=" + uns_CRC16_low);

        // The CRC covers everything from offset 18 to the end, so it includes the file count and
        // the table but not the stored CRC itself.
        byte[] tmpBuff = new byte[rawDataLength - 18];
        for (int k = 18; k < rawDataLength; k++) {
          tmpBuff[k - 18] = rawFileData[k];
        }
        Crc16Calculator crc16 = new Crc16Calculator();
        short cac_uns_CRC16 = crc16.calculateCrc16(tmpBuff);
        byte cac_uns_CRC16_low = (byte) (cac_uns_CRC16 & 0x00FF); // 低位字节
        byte cac_uns_CRC16_hi = (byte) ((cac_uns_CRC16 >> 8) & 0x00FF); // 高位字节

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "cac_uns_CRC16_hi=" + (cac_uns_CRC16_hi & 0XFF) + ",cac_uns_CRC16_low=" + (cac_uns_CRC16_low & 0XFF) + ",cac_uns_CRC16=" + (cac_uns_CRC16 & 0XFFFF));
        // Both stored bytes are compared as signed bytes against the computed ones, so the sign
        // extension matches on both sides.
        if ((cac_uns_CRC16_low != uns_CRC16_low) || (cac_uns_CRC16_hi != uns_CRC16_hi)) {
          BtLog.error("BluetoothCommManager", LogHelper.prefix() + "uns CRC wrong");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                downloadCallback.onDownloadError(-13);
              }
            }
          }.start();
          return;
        }
        // downloadRetry adds up the frames of all files in the package, and baseFrame is the index
        // of the first frame of the current file. Both start at zero for each package.
        downloadRetry = 0;
        baseFrame = 0;
        // file table: 32 bytes per file from offset 128, offset at +0 and length at +4, little endian
        for (int k = 0; k < fileNum; k++) {
          // Byte 135 is the last byte of entry k (offset 4 bytes plus length 4 bytes). It must lie
          // inside the data before the entry is read. For example, entry 1 needs more than 167
          // bytes.
          if (k * 32 + 135 >= rawDataLength) {
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file table entry out of range");
            abortDownload(-2);
            return;
          }
          // Each of the four bytes is masked into its own position, so a negative byte does not
          // spread into the higher bits.
          int fileOffSet = ((rawFileData[k * 32 + 131] * 256 * 256 * 256) & 0xFF000000)
                  + ((rawFileData[k * 32 + 130] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[k * 32 + 129] * 256) & 0x0000FF00)
                  + ((rawFileData[k * 32 + 128]) & 0x000000FF);
          int fileLen = ((rawFileData[k * 32 + 135] * 256 * 256 * 256) & 0xFF000000)
                  + ((rawFileData[k * 32 + 134] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[k * 32 + 133] * 256) & 0x0000FF00)
                  + ((rawFileData[k * 32 + 132]) & 0x000000FF);

          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
          // The sum is taken in long so that a large offset plus a large length cannot wrap to a
          // negative int and pass the check. Each file needs at least its 16-byte type header.
          if (fileOffSet < 0 || fileLen < 16 || (long) fileOffSet + fileLen > rawDataLength) {
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file entry out of range");
            abortDownload(-2);
            return;
          }
          // The embedded file's own 16-byte header decides its type, using the same substring
          // order as the outer header.
          for (int m = 0; m < 16; m++) {
            buf[m] = rawFileData[m + fileOffSet];
          }
          String fileTypeString2;
          try {
            fileTypeString2 = new String(buf, new String("UTF-8"));
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",fileTypeString=" + fileTypeString2);
            if (fileTypeString2.contains("CTRL")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is CTRL file");
            } else if (fileTypeString2.contains("USER")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is USER file");
            } else if (fileTypeString2.contains("PAR")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is PARA file");
              // PARA files are cut to 8192 bytes, so they never take more than 2 frames. This cap
              // must match the one applied in the sending loop below, or the frame count will not
              // agree.
              if (fileLen > 8192) {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",PARA file" + "--fileLen=" + fileLen + ",set it to 8192");
                fileLen = 8192;
              } else {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",PARA file" + "--fileLen=" + fileLen);
              }
            } else if (fileTypeString2.contains("FONT")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is FONT file");
            } else if (fileTypeString2.contains("USCFG")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is USCFG file");
            } else if (fileTypeString2.contains("DBCFG")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is DBCFG file");
            } else if (fileTypeString2.contains("PMPT")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is PROMPT file");
            } else if (fileTypeString2.contains("BTFW")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is BTFW file");
            } else if (fileTypeString2.contains("GM")) {
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",file is GM file");
            } else {
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",no surport type--0");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;

              new Thread() {
                @Override
                public void run() {
                  if (downloadCallback != null) {
                    downloadCallback.onDownloadError(-2);
                  }
                }
              }.start();
              return;
            }
          } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "i=" + 0 + ",UnsupportedEncodingException--11");
          }
          // Rounds up to whole 4096-byte frames. For example, fileLen 10000 gives
          // (10000+4095)/4096 = 3 frames, and fileLen 4096 gives exactly 1.
          int singleFileTotalFrame = (fileLen + 4096 - 1) / 4096;
          downloadRetry = downloadRetry + singleFileTotalFrame;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "k=" + k + ",fileLen=" + fileLen + ",singleFileTotalFrame=" + singleFileTotalFrame);
        }

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "AllFileTotalFrame=" + downloadRetry);

        // First frame: 0x70 followed by the CRC16, high byte then low byte. It is sent before any
        // file data.
        downloadBuffer.clear();
        downloadBuffer.add((byte) 0x70);
        downloadBuffer.add(cac_uns_CRC16_hi);
        downloadBuffer.add(cac_uns_CRC16_low);
        // awaitingResponse marks that the reply to this frame should set downloadEvent and open
        // downloadCondition.
        awaitingResponse = true;
        downloadIdle = false;
        if (exchangeDataNoCallback(downloadBuffer, 1000 * 1) < 0) {
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "downloadSendData failed");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                downloadCallback.onDownloadError(-3);
              }
            }
          }.start();
          return;
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition block");
        // Waits up to 10 s for the reply. close() re-arms the condition so the next wait blocks
        // again. The result is read only from downloadEvent, which stays DOWNLOAD_START if nothing
        // arrived.
        downloadCondition.block(1000 * 10);
        downloadCondition.close();
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition close");

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownloadState=" + downloadEvent);
        // Anything other than DOWNLOAD_SEND_OK ends the download. These branches reset the state
        // but do not call the callback themselves.
        if (downloadEvent != DownloadEvent.DOWNLOAD_SEND_OK) {
          switch (downloadEvent) {
            case DOWNLOAD_TIMEOUT:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_TIMEOUT");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            case DOWNLOAD_ERROR:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            default:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "default--DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;
          }
        }

        int totalFrame;
        // The second pass reads the same table again. The offsets and lengths were already checked
        // in the first pass, so the copies below stay inside rawFileData.
        for (i = 0; i < fileNum; i++) {
          int fileNum2 = ((rawFileData[i * 32 + 131] * 256 * 256 * 256) & 0xFF000000) + ((rawFileData[i * 32 + 130] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[i * 32 + 129] * 256) & 0x0000FF00);
          int fileOffSet = ((rawFileData[i * 32 + 128]) & 0x000000FF) + fileNum2;
          fileNum2 = ((rawFileData[i * 32 + 135] * 256 * 256 * 256) & 0xFF000000) + ((rawFileData[i * 32 + 134] * 256 * 256) & 0x00FF0000)
                  + ((rawFileData[i * 32 + 133] * 256) & 0x0000FF00);
          int fileLen = ((rawFileData[i * 32 + 132]) & 0x000000FF) + fileNum2;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
          byte[] tmpBuff3;
          tmpBuff3 = new byte[fileLen];
          for (int k = fileOffSet; k < (fileOffSet + fileLen); k++) {
            tmpBuff3[k - fileOffSet] = rawFileData[k];
          }
          // tmpBuff3 holds at least 16 bytes because the first pass rejected any fileLen under 16.
          for (int k = 0; k < 16; k++) {
            buf[k] = tmpBuff3[k];
          }
          String fileTypeString2;
          int fileType1 = -1;
          try {
            fileTypeString2 = new String(buf, new String("UTF-8"));
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",fileTypeString=" + fileTypeString2);
            if (fileTypeString2.contains("CTRL")) {
              fileType1 = 0;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is CTRL file");
            } else if (fileTypeString2.contains("USER")) {
              fileType1 = 1;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is USER file");
            } else if (fileTypeString2.contains("PAR")) {
              fileType1 = 2;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is PARA file");
              if (fileLen > 8192) {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",PARA file" + "--fileLen=" + fileLen + ",set it to 8192");
                fileLen = 8192;
              } else {
                BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",PARA file" + "--fileLen=" + fileLen);
              }
            } else if (fileTypeString2.contains("FONT")) {
              fileType1 = 4;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is FONT file");
            } else if (fileTypeString2.contains("USCFG")) {
              fileType1 = 5;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is USCFG file");
            } else if (fileTypeString2.contains("DBCFG")) {
              fileType1 = 6;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is DBCFG file");
            } else if (fileTypeString2.contains("PMPT")) {
              fileType1 = 7;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is PROMPT file");
            } else if (fileTypeString2.contains("BTFW")) {
              fileType1 = 8;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is BTFW file");
            } else if (fileTypeString2.contains("GM")) {
              fileType1 = 9;
              BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",file is GM file");
            } else {
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",no surport type--0");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;

              new Thread() {
                @Override
                public void run() {
                  if (downloadCallback != null) {
                    downloadCallback.onDownloadError(-2);
                  }
                }
              }.start();
              return;
            }
          } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            BtLog.error("BluetoothCommManager", LogHelper.prefix() + "i=" + i + ",UnsupportedEncodingException--11");
          }
          // 分包
          if (fileType1 == 2) {
            byte[] tmpBuff2 = new byte[fileLen];
            for (int k = 0; k < fileLen; k++) {
              tmpBuff2[k] = tmpBuff3[k];
            }
            if (sendFileData(tmpBuff2, fileType1, fileLen) != 0) {
              // sendFileData returns non-zero on failure. The loop stops, so i stays below fileNum
              // and the final step is skipped.
              break;
            }
          } else {
            if (sendFileData(tmpBuff3, fileType1, fileLen) != 0) {
              break;
            }
          }
          // baseFrame moves past this file's frames so the next file's frame numbers continue from
          // here. It uses the same rounding as the count in the first pass.
          totalFrame = (fileLen + 4096 - 1) / 4096;
          baseFrame = baseFrame + totalFrame;
        }
      } else {
        // 0x70+crc
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + " not uns file");

        // Without a package, the CRC covers the whole file, header included.
        Crc16Calculator crc16 = new Crc16Calculator();
        short data_CRC16 = crc16.calculateCrc16(rawFileData);
        byte data_CRC16_low = (byte) (data_CRC16 & 0x00FF); // 低位字节
        byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0x00FF); // 高位字节
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "0x70+crc-- data_CRC16 = " + (data_CRC16 & 0XFFFF) + ",data_CRC16_hi=" + (data_CRC16_hi & 0XFF) + ",data_CRC16_low=" + (data_CRC16_low & 0XFF));

        downloadBuffer.clear();
        downloadBuffer.add((byte) 0x70);
        downloadBuffer.add(data_CRC16_hi);
        downloadBuffer.add(data_CRC16_low);
        awaitingResponse = true;
        downloadIdle = false;
        if (exchangeDataNoCallback(downloadBuffer, 1000 * 1) < 0) {
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "downloadSendData failed-");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                downloadCallback.onDownloadError(-3);
              }
            }
          }.start();
          return;
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition block");
        downloadCondition.block(1000 * 10);
        downloadCondition.close();
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition close");

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownloadState=" + downloadEvent);
        if (downloadEvent != DownloadEvent.DOWNLOAD_SEND_OK) {
          switch (downloadEvent) {
            case DOWNLOAD_TIMEOUT:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_TIMEOUT");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            case DOWNLOAD_ERROR:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            default:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "default--DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;
          }
        }

        // A single file counts as one file, so success is i == 1.
        fileNum = 1;
        int totalFrame;
        baseFrame = 0;
        downloadFlag = false;
        if (fileType == 2) {
          // The same 8192-byte PARA cap as for files inside a package. Any bytes past it are not
          // sent.
          if (rawDataLength > 8192) {
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "PARA file--size=" + rawDataLength + ",set it to 8192");
            rawDataLength = 8192;
          } else {
            BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "PARA file--fileLen=" + rawDataLength);
          }
          // 分包
          totalFrame = (rawDataLength + 4096 - 1) / 4096;
          downloadRetry = totalFrame;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "AllFileTotalFrame=" + totalFrame);
          byte[] tmpBuff2 = new byte[rawDataLength];
          for (int k = 0; k < rawDataLength; k++) {
            tmpBuff2[k] = rawFileData[k];
          }
          if (sendFileData(tmpBuff2, fileType, rawDataLength) == 0) {
            i = 1;
          } else {
            i = 0;
          }
        } else {
          // Every type except PARA sends the full length. For example, 20000 bytes give 5 frames.
          totalFrame = (rawDataLength + 4096 - 1) / 4096;
          downloadRetry = totalFrame;
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "AllFileTotalFrame=" + totalFrame);
          if (sendFileData(rawFileData, fileType, rawDataLength) == 0) {
            i = 1;
          } else {
            i = 0;
          }
        }
      }

      BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "fileNum=" + fileNum + ",i=" + i);
      // 如果所有文件下载完成,则给ok
      if (i == fileNum) {
        downloadBuffer.clear();
        for (int m = 0; m < downloadStartFrame.length; m++) {
          downloadBuffer.add(downloadStartFrame[m]);
        }
        awaitingResponse = true;
        downloadIdle = false;
        if (exchangeDataNoCallback(downloadBuffer, 1000 * 1) < 0) {
          BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "downloadSendData failed");
          downloadBuffer.clear();
          downloading = false;
          awaitingResponse = false;
          downloadOffset = 0;
          downloadIdle = true;
          downloadEvent = DownloadEvent.DOWNLOAD_END;

          new Thread() {
            @Override
            public void run() {
              if (downloadCallback != null) {
                // -100 marks a failure to send the closing frame, which is separate from the -3
                // used for the opening CRC frame.
                downloadCallback.onDownloadError(-100);
              }
            }
          }.start();
          return;
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition block");
        downloadCondition.block(1000 * 10);
        downloadCondition.close();
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownLoadCondition close");

        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "mDownloadState=" + downloadEvent);
        if (downloadEvent != DownloadEvent.DOWNLOAD_SEND_OK) {
          switch (downloadEvent) {
            case DOWNLOAD_TIMEOUT:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_TIMEOUT");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            case DOWNLOAD_ERROR:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;

            default:
              BtLog.error("BluetoothCommManager", LogHelper.prefix() + "default--DOWNLOAD_ERROR");
              downloadBuffer.clear();
              downloading = false;
              awaitingResponse = false;
              downloadOffset = 0;
              downloadIdle = true;
              downloadEvent = DownloadEvent.DOWNLOAD_END;
              return;
          }
        }
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "Download successful");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;

        // The completion callback starts on its own thread before closeResource runs, so the two
        // may overlap.
        new Thread() {
          @Override
          public void run() {
            if (downloadCallback != null) {
              downloadCallback.onDownloadComplete();
            }
          }
        }.start();
        closeResource();
      } else {
        // If a file failed part-way, the state is reset here without calling the callback.
        BtLog.debug("BluetoothCommManager", LogHelper.prefix() + "Download failed--" + i + " files downloaded");
        downloadBuffer.clear();
        downloading = false;
        awaitingResponse = false;
        downloadOffset = 0;
        downloadIdle = true;
        downloadEvent = DownloadEvent.DOWNLOAD_END;
      }
    } else {
      // This branch still resets the state so that a later download can start, and reports -6
      // through pendingCallback.
      BtLog.error("BluetoothCommManager", LogHelper.prefix() + " Device is not open");
      downloadBuffer.clear();
      downloading = false;
      awaitingResponse = false;
      downloadOffset = 0;
      downloadIdle = true;
      downloadEvent = DownloadEvent.DOWNLOAD_END;

      new Thread() {
        @Override
        public void run() {
          if (pendingCallback != null) {
            pendingCallback.onDownloadError(-6);
          }
        }
      }.start();
    }
  }

	private enum TaskState {
		NOTSTART, START, FINISHED
	}

	/**
	 * Reads the file, checks it and hands it to downloadBytes; errors go to the callback on a new
	 * thread with -4 or -5 for read markers, -1 for files under 16 bytes and -18 when
	 * buildDownloadFile finds no match.
	 */
	private void startDownload(String filePath, DownloadCallback callback, String hardcfg) {

		BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "filePath=" + filePath + ",hardcfg=" + hardcfg);

		downloadType = 0;
		pendingCallback = callback;
		downloadCallback = callback;
		// A name ending in NLP or nlp, in either case, sets downloadType to 1; every other name
		// leaves it 0.
		if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "newLand download--0");
			downloadType = 1;
		}
		byte[] data = readFileBytes(filePath);

		int Len = data.length;
		// a single byte is an error marker from reading the file
		if (Len == 1) {
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "downLoad FileNotFoundException");
			switch (data[0]) {
			case (byte) 0x01:

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-4);
						}
					}
				}.start();
				break;
			case (byte) 0x02:

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-5);
						}
					}
				}.start();
				break;
			}
		} else if (Len < 16) {
			BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo()
					+ "fileLen<16, no surport this file");

			new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(-1);
					}
				}
			}.start();

		} else {
			data = buildDownloadFile(data, hardcfg);
			// A single byte 0x01 back from buildDownloadFile means no matching file was found.
			if (data.length == 1 && data[0] == 0x01) {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "NOT_FIND_MATCH_FILE");

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-18);
						}
					}
				}.start();

			} else {
				downloadBytes(data, callback);
			}
		}
	}

	/**
	 * Runs the handshake and frame transfer: a 'P' plus type letter request, a 0x50 reply carrying
	 * CRC and resume frame, a 7-byte header answered by 0x06, then the data in 4096-byte frames.
	 * Returns 0 when all frames were passed, -1 on any failure.
	 */
	private int sendFileData(byte[] fileData, int fileType, int dataLen) {
		BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "begin,type=" + fileType);
		// Each wait below relies on another thread setting downloadEvent and opening
		// downloadCondition; the event must be reset before every send so a stale value is not
		// read.
		downloadEvent = DownloadEvent.DOWNLOAD_START;
		downloadIdle = false;
		awaitingResponse = false;
		downloadOffset = 0;
		// Cleared so a reply byte left from an earlier exchange cannot pass the 0x50 check.
		for (int i = 0; i < receiveBuffer2.length; i++)
			receiveBuffer2[i] = 0x00;
		downloadBuffer.clear();
		downloadBuffer.add((byte) 'P');
		// Type codes 0x03 and any code not listed are rejected with -1 before anything is sent.
		if (fileType == 0x00) {
			downloadBuffer.add((byte) 'C');
		} else if (fileType == 0x01) {
			downloadBuffer.add((byte) 'U');
		} else if (fileType == 0x02) {
			downloadBuffer.add((byte) 'P');
		} else if (fileType == 0x04) {
			downloadBuffer.add((byte) 'D');
		} else if (fileType == 0x05) {
			downloadBuffer.add((byte) 'G');
		} else if (fileType == 0x06) {
			downloadBuffer.add((byte) 'H');
		} else if (fileType == 0x07) {
			downloadBuffer.add((byte) 'O');
		} else if (fileType == 0x08) {
			downloadBuffer.add((byte) 'Q');
		} else if (fileType == 0x09) {
			downloadBuffer.add((byte) 'I');
		} else if (fileType == 0x32) {
			downloadBuffer.add((byte) 'N');
		} else {
			BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "no surport type");

			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;

			downloadEvent = DownloadEvent.DOWNLOAD_END;

			new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onDownloadError(-1);
					}
				}
			}.start();

			return -1;
		}

		// downloadIdle is set back to true before the request is sent.
		downloadIdle = true;
		int retValue;
		int ret = exchangeDataNoCallback(downloadBuffer, 5000);
		if (ret < 0) {

			BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "downloadSendData failed");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;

			downloadEvent = DownloadEvent.DOWNLOAD_END;

			new Thread() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback
								.onDownloadError(-3);
					}
				}
			}.start();

			retValue = -1;
		} else {
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownLoadCondition block");
			// Waits at most 10 seconds; if nothing opens the condition, downloadEvent is read as
			// it stands and an unexpected value falls to the default branch.
			downloadCondition.block(10000);
			// Closed right after waking so the next block waits for a new signal instead of
			// passing through at once.
			downloadCondition.close();
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownLoadCondition close");
			BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownloadState=" + downloadEvent);
			switch (downloadEvent) {
			case DOWNLOAD_RECEIVE: {
				if (receiveBuffer2[0] == (byte) 0x50) {
					// the device answers with the CRC of the file it holds and the frame to resume from
					byte rcv_CRC16_hi = receiveBuffer2[1];
					byte rcv_CRC16_low = receiveBuffer2[2];
					// Frame number is big-endian from bytes 3 and 4, masked so sign extension of
					// the bytes cannot leak in; 0x01 0x02 gives 258.
					int rcvFrameno = receiveBuffer2[3] * 256 & 0x0000FF00
							| receiveBuffer2[4] & 0x000000FF;
					// 65535 (0xFFFF) is treated as "no frame held" and restarts from frame 0.
					if (rcvFrameno == 65535) {
						rcvFrameno = 0;
					}
					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "rcv_CRC16_hi = "
							+ rcv_CRC16_hi + ",rcv_CRC16_low=" + rcv_CRC16_low
							+ ",rcvFrameno=" + rcvFrameno);
					downloadBuffer.clear();
					byte head[] = new byte[20];
					head[0] = 0x06;
					Crc16Calculator crc16Calculator = new Crc16Calculator();
					byte[] temp = fileData;
					// The CRC covers the whole fileData array, not only the first dataLen bytes.
					short data_CRC16 = crc16Calculator.calculate(temp);
					byte data_CRC16_low = (byte) (data_CRC16 & 0xff);
					byte data_CRC16_hi = (byte) ((data_CRC16 >> 8) & 0xff);

					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "data_CRC16 = "
							+ (data_CRC16 & 0xffff) + ",data_CRC16_hi="
							+ (data_CRC16_hi & 0xff) + ",data_CRC16_low="
							+ (data_CRC16_low & 0xff));

					// an unchanged file may resume at the frame the device reported
					boolean modfiyMark = true;
					// When the file CRC matches the one the device reported, modfiyMark becomes
					// false and frames before rcvFrameno are skipped; any mismatch resends every
					// frame.
					if (data_CRC16_hi == rcv_CRC16_hi
							&& data_CRC16_low == rcv_CRC16_low) {
						modfiyMark = false;
					}
					head[1] = data_CRC16_hi;
					head[2] = data_CRC16_low;
					int MAX_FRAME_SIZE = 4096;
					// Ceiling division of dataLen by 4096; for example 10000 bytes gives 3 frames,
					// the last carrying 1808 bytes.
					int totalFrame = (dataLen + MAX_FRAME_SIZE - 1)
							/ MAX_FRAME_SIZE;
					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "size = " + dataLen
							+ ",totalframe=" + totalFrame + ",rcvFrameno="
							+ rcvFrameno);
					// The length goes out big-endian in four bytes after the 0x06 marker and the
					// two CRC bytes, so only the first 7 of the 20 head bytes are sent.
					head[3] = (byte) ((dataLen >> 24) & 0xff);
					head[4] = (byte) ((dataLen >> 16) & 0xff);
					head[5] = (byte) ((dataLen >> 8) & 0xff);
					head[6] = (byte) ((dataLen) & 0xff);

					for (int i = 0; i < 7; i++) {
						downloadBuffer.add(head[i]);
					}

					downloadIdle = true;
					if (exchangeDataNoCallback(downloadBuffer, 5000) < 0) {

						downloadBuffer.clear();
						downloading = false;
						awaitingResponse = false;
						downloadOffset = 0;
						downloadIdle = true;

						downloadEvent = DownloadEvent.DOWNLOAD_END;

						new Thread() {
							@Override
							public void run() {
								if (downloadCallback != null) {
									downloadCallback
											.onDownloadError(-3);
								}
							}
						}.start();

						return -1;
					} else {
						BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
								+ "mDownLoadCondition block");
						downloadCondition.block(10000);
						downloadCondition.close();
						BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
								+ "mDownLoadCondition close");
						BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "mDownloadState="
								+ downloadEvent);
						switch (downloadEvent) {
						case DOWNLOAD_RECEIVE: {

							if (receiveBuffer2[0] == (byte) 0x06) {
							} else {
								BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
										+ "hand shake failed,tmprcv!=0x06");
								downloadBuffer.clear();
								downloading = false;
								awaitingResponse = false;
								downloadOffset = 0;
								downloadIdle = true;

								downloadEvent = DownloadEvent.DOWNLOAD_END;

								new Thread() {
									@Override
									public void run() {
										if (downloadCallback != null) {
											downloadCallback
													.onDownloadError(-3);
										}
									}
								}.start();

								return -1;
							}
							break;
						}
						case DOWNLOAD_TIMEOUT: {
							BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_TIMEOUT");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-3);
									}
								}
							}.start();

							return -1;
						}
						case DOWNLOAD_ERROR: {
							BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_ERROR");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-3);
									}
								}
							}.start();

							return -1;
						}
						default: {
							BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo()
									+ "default--DOWNLOAD_ERROR");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-3);
									}
								}
							}.start();

							return -1;
						}
						}

						try {
							// A short pause after the 0x06 reply and before the first data block.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
							BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
									+ "downLoad IOException");
							downloadBuffer.clear();
							downloading = false;
							awaitingResponse = false;
							downloadOffset = 0;
							downloadIdle = true;

							downloadEvent = DownloadEvent.DOWNLOAD_END;

							new Thread() {
								@Override
								public void run() {
									if (downloadCallback != null) {
										downloadCallback
												.onDownloadError(-100);
									}
								}
							}.start();

							return -1;
						}
						byte[] buff = new byte[1024];
						byte[] buff1 = new byte[1024 + 4];
						int i = 0;
						int sendLen = 0;
						// fileData must hold at least dataLen bytes, since blocks are copied from
						// it by offset sendLen.
						int sendLeft = dataLen;
						while (i < totalFrame) {
							BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "totalFrame="
									+ totalFrame + ",rcvFrameno=" + rcvFrameno
									+ ",i=" + i);

							// each frame goes out in blocks of 1024 bytes
							for (int j = 0; j < MAX_FRAME_SIZE; j = j + 1024) {

								// Set before each block is sent.
								awaitingResponse = true;

								int len = 1024;
								if (sendLeft > 1024) {
									len = 1024;
								} else {
									len = sendLeft;
								}

								int h = 0;
								BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "h=" + h
										+ ",sendLen=" + sendLen
										+ ",sendLeft=" + sendLeft);
								for (h = 0; h < len; h++) {
									buff[h] = fileData[h + sendLen];
								}
								sendLen += h;
								sendLeft = dataLen - sendLen;
								// blocks of frames the device already holds are passed over unsent
								if ((modfiyMark || i >= rcvFrameno) && h > 0) {

									// header
									buff1[0] = (byte) (i / 256);
									buff1[1] = (byte) (i % 256);
									// The flag is set on the fourth block of a frame, on a short
									// block or when no data is left, marking where the device may
									// close the current frame.
									if (j == 3072 || h < 1024 || sendLeft < 1) {// 最后一帧长度包含单帧长度
										buff1[2] = 0x01;
									} else {
										buff1[2] = 0x00;
									}
									buff1[3] = 0;
									System.arraycopy(buff, 0, buff1, 4, h);
									downloadBuffer.clear();
									for (int l = 0; l < h + 4; l++) {
										downloadBuffer.add(buff1[l]);
									}

									// Cleared before each data block so the receiving side treats
									// the reply as part of the transfer.
									downloadIdle = false;
									if (exchangeDataNoCallback(
											downloadBuffer, 1000) < 0) {
										BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
												+ "downloadSendData failed");
										downloadBuffer.clear();
										downloading = false;
										awaitingResponse = false;
										downloadOffset = 0;
										downloadIdle = true;

										downloadEvent = DownloadEvent.DOWNLOAD_END;

										new Thread() {
											@Override
											public void run() {
												if (downloadCallback != null) {
													downloadCallback
															.onDownloadError(-100);
												}
											}
										}.start();

										return -1;
									} else {
										BtLog.d("BluetoothCommManager",
												""
														+ LogHelper.getTraceInfo()
														+ "mDownLoadCondition block");
										// Each block waits up to 10 seconds for its
										// acknowledgement before the next one is sent.
										downloadCondition.block(10000);
										downloadCondition.close();
										BtLog.d("BluetoothCommManager",
												""
														+ LogHelper.getTraceInfo()
														+ "mDownLoadCondition close");
										BtLog.d(
												"BluetoothCommManager",
												""
														+ LogHelper.getTraceInfo()
														+ "mDownloadState="
														+ downloadEvent);
										// Only DOWNLOAD_SEND_OK continues; the failure paths here
										// return -1 without calling onDownloadError, unlike the
										// other failure paths.
										switch (downloadEvent) {
										case DOWNLOAD_SEND_OK: {
											break;
										}
										case DOWNLOAD_TIMEOUT: {
											BtLog.e("BluetoothCommManager",
													"" + LogHelper.getTraceInfo()
															+ "DOWNLOAD_TIMEOUT");
											downloadBuffer.clear();
											downloading = false;
											awaitingResponse = false;
											downloadOffset = 0;
											downloadIdle = true;

											downloadEvent = DownloadEvent.DOWNLOAD_END;
											return -1;
										}
										case DOWNLOAD_ERROR: {
											BtLog.e("BluetoothCommManager",
													"" + LogHelper.getTraceInfo()
															+ "DOWNLOAD_ERROR");
											downloadBuffer.clear();
											downloading = false;
											awaitingResponse = false;
											downloadOffset = 0;
											downloadIdle = true;

											downloadEvent = DownloadEvent.DOWNLOAD_END;
											return -1;
										}
										default: {
											BtLog.e("BluetoothCommManager",
													"" + LogHelper.getTraceInfo()
															+ "default--DOWNLOAD_ERROR");
											downloadBuffer.clear();
											downloading = false;
											awaitingResponse = false;
											downloadOffset = 0;
											downloadIdle = true;

											downloadEvent = DownloadEvent.DOWNLOAD_END;
											return -1;
										}
										}
									}

								}
							}

							// Progress is reported only for frames that were actually sent, so a
							// resumed transfer starts reporting at rcvFrameno.
							if (modfiyMark || i >= rcvFrameno) {

								// With downloadFlag set the count is offset by baseFrame and the
								// second argument is downloadRetry; otherwise it is frame i + 1
								// out of totalFrame.
								if (downloadFlag) {
									// Values go through fields because the anonymous Thread reads
									// them later; a following frame may overwrite them before the
									// thread runs.
									currentFrame = i;
									downloadReceived = baseFrame;

									new Thread() {
										@Override
										public void run() {
											if (downloadCallback != null) {
												downloadCallback
														.onDownloadProgress(
																currentFrame
																		+ 1
																		+ downloadReceived,
																downloadRetry);
											}
										}
									}.start();
								} else {
									currentFrame = i;
									downloadReceived = totalFrame;

									new Thread() {
										@Override
										public void run() {
											if (downloadCallback != null) {
												downloadCallback
														.onDownloadProgress(
																currentFrame + 1,
																downloadReceived);
											}
										}
									}.start();
								}

							}

							i++;
						}
						// The while loop only ends with i equal to totalFrame, as every failure
						// returns early, so this always yields 0.
						if (i == totalFrame) {
							retValue = 0;
						} else {
							retValue = -1;
						}
					}

				} else {
					BtLog.d("BluetoothCommManager", "" + LogHelper.getTraceInfo()
							+ "hand shake failed,tmprcv!=0x50");
					downloadBuffer.clear();
					downloading = false;
					awaitingResponse = false;
					downloadOffset = 0;
					downloadIdle = true;

					downloadEvent = DownloadEvent.DOWNLOAD_END;

					new Thread() {
						@Override
						public void run() {
							if (downloadCallback != null) {
								downloadCallback
										.onDownloadError(-3);
							}
						}
					}.start();

					return -1;
				}
				break;
			}
			case DOWNLOAD_TIMEOUT: {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_TIMEOUT");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;

				downloadEvent = DownloadEvent.DOWNLOAD_END;

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-3);
						}
					}
				}.start();

				return -1;
			}
			case DOWNLOAD_ERROR: {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;

				downloadEvent = DownloadEvent.DOWNLOAD_END;

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-3);
						}
					}
				}.start();

				return -1;
			}
			default: {
				BtLog.e("BluetoothCommManager", "" + LogHelper.getTraceInfo() + "default--DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;

				downloadEvent = DownloadEvent.DOWNLOAD_END;

				new Thread() {
					@Override
					public void run() {
						if (downloadCallback != null) {
							downloadCallback
									.onDownloadError(-3);
						}
					}
				}.start();

				return -1;
			}
			}

		}
		return retValue;
	}
	
	/**
	 * This posts arg1 14 once the command timeout expires. It takes stateLock before connectLock,
	 * so any code that nests these two locks must use the same order.
	 */
	private class DownloadTimeoutTask extends TimerTask {
		@Override
		public void run() {
			synchronized (stateLock) {
				connectLock.lock();
				if (messageHandler != null) {
					Message message = messageHandler.obtainMessage();
					message.arg1 = 14;
					message.obj = null;
					message.sendToTarget();
				}
				connectLock.unlock();
			}
		}}
	
	// Sends the suspend command (FF FF FF FF 'S') and expects 0x06 'S' back.
	private int suspendDownload()
	{
		int iRet = 0;
		BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "download suspend");
		byte[] cmd = new byte[20];
		cmd[0] = (byte) 0xFF;
		cmd[1] = (byte) 0xFF;
		cmd[2] = (byte) 0xFF;
		cmd[3] = (byte) 0xFF;
		cmd[4] = 'S';
		downloadBuffer.clear();
		for (int i = 0; i < 5; i++) {
			downloadBuffer.add(Byte.valueOf(cmd[i]));
		}
		downloadOffset = 0;
		// The receive buffer is zeroed so that bytes left from an earlier reply cannot pass the
		// 0x06 'S' check.
		for (int i = 0; i < receiveBuffer2.length; i++) {
			receiveBuffer2[i] = 0;
		}
		// The state is set to idle before sending, so the send below schedules the download
		// timeout.
		awaitingResponse = false;
		downloadIdle = true;
		int result = exchangeDataNoCallback(downloadBuffer, 10000L);
		if (result < 0) {
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "downloadSendData failed");
			downloadBuffer.clear();
			downloading = false;
			awaitingResponse = false;
			downloadOffset = 0;
			downloadIdle = true;
			downloadEvent = DownloadEvent.DOWNLOAD_END;
			iRet = -1;
		} else {
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "mDownLoadCondition block");
			// The wait is bounded to 10 s. After that, downloadEvent is read as left by whichever
			// path opened the condition. If no path changed it, it usually falls into the error
			// branches.
			downloadCondition.block(10000L);
			downloadCondition.close();
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "mDownLoadCondition close");
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "mDownloadState=" + downloadEvent);
			switch (downloadEvent) {
			case DOWNLOAD_RECEIVE:
				if (receiveBuffer2[0] != 6 || receiveBuffer2[1] != 'S') {
					BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "downloadRcvData[0]!=0x06||downloadRcvData[1]!='S'");
					iRet = -1;
				}
				break;
			case DOWNLOAD_TIMEOUT:
				BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "DOWNLOAD_TIMEOUT");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;
				downloadEvent = DownloadEvent.DOWNLOAD_END;
				iRet = -1;
				break;
			case DOWNLOAD_ERROR:
				BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;
				downloadEvent = DownloadEvent.DOWNLOAD_END;
				iRet = -1;
				break;
			default:
				BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "default--DOWNLOAD_ERROR");
				downloadBuffer.clear();
				downloading = false;
				awaitingResponse = false;
				downloadOffset = 0;
				downloadIdle = true;
				downloadEvent = DownloadEvent.DOWNLOAD_END;
				iRet = -1;
				break;
			}
		}
		return iRet;
	}
	
	// Returns the file content, or a one-byte array {1} (file not found) or {2} (read error).
	private byte[] readFileBytes(String filePath)
	{
		BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "filePath=" + filePath);
		byte[] fileData = null;
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(filePath);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "downLoad FileNotFoundException--1");
			fileData = new byte[1];
			fileData[0] = 1;
			return fileData;
		}
		int size = 0;
		try
		{
			// available() is taken as the whole file size, and a single read() must return exactly
			// that many bytes or the method gives {2}.
			size = is.available();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			BtLog.d("BluetoothCommManager", LogHelper.getPrefix() + "downLoad IOException--1");
			try {
				is.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		fileData = new byte[size];
		int readLen;
		try
		{
			readLen = is.read(fileData);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "is.read failed--IOException--");
			try {
				is.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		if (readLen != size) {
			BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "file size!=readLen,size=" + size + ",readLen=" + readLen);
			try {
				is.close();
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		try
		{
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			BtLog.e("BluetoothCommManager", LogHelper.getPrefix() + "is.close() failed--IOException--");
			fileData = new byte[1];
			fileData[0] = 2;
			return fileData;
		}
		return fileData;
	}
	
	// Keeps only the sub-files whose name matches the config: the 128-byte header is kept, the matching
	// 32-byte sub-file entries get new offsets, and the CRC16 at bytes 16-17 is recomputed.
	// Returns {1} when the config is illegal or nothing matches.
	private byte[] buildDownloadFile(byte[] fileData, String config)
	{
		String strcfg = null;
		byte[] result = new byte[1];

		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "config=" + config);
		int readLen = fileData.length;
		int fileNum2 = (0xFF & fileData[19]) << 8 | 0xFF & fileData[18]; 
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "readLen=" + readLen + ",fileNum2=" + fileNum2);
		// Both work arrays are sized to the input, because the output keeps a subset of the
		// entries and their data and so is never longer than the input.
		byte[] newFileData = new byte[readLen];
		byte[] subFilesData = new byte[readLen];
		int fileNum =0;
		int newFileLen=0;
		int subfileHead=0;
		System.arraycopy(fileData, 0, newFileData, 0, 128);
		int subFileLen=0;
		int subFileNum=0;
		int nameLengh=0;
		if (config.contains("H1S1")) {
			strcfg = "H1S1";
			nameLengh = strcfg.length();
		}else if (config.contains("H2S2")) {
			strcfg = "H2S2";
			nameLengh = strcfg.length();
		}else if (config.contains("H3S3")) {
			// The config must be at least 7 chars, so substring(5) yields at least two chars. For
			// example "H3S3_AB" gives "AB", which is then padded to "AB " to fill the 3-byte name.
			if (config.length() < 7) {
				BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "the parameter config is illegal--config.length()<7");
				result[0] = 1;
				return result;
			}
			nameLengh = 3;
			strcfg = config.substring(5);
			if (strcfg.length() < 3) {
				strcfg += " ";
			}
		}else{
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "the parameter config is illegal");
			result[0] = 1;
			return result;
		}
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "strcfg=" + strcfg);
		newFileLen = 128;
		byte[] fileNameBytes = new byte[nameLengh];
		for( fileNum=0; fileNum<fileNum2; fileNum++){
			subfileHead = fileNum*32+128;
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "subFileHead=" + subfileHead);
			int addr = (0xFF & fileData[(subfileHead + 3)]) << 24 | (0xFF & fileData[(subfileHead + 2)]) << 16 | (0xFF & fileData[(subfileHead + 1)]) << 8 | 0xFF & fileData[subfileHead];
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "addr=" + addr);
			int singleFileLen = (0xFF & fileData[(subfileHead + 7)]) << 24 | (0xFF & fileData[(subfileHead + 6)]) << 16 | (0xFF & fileData[(subfileHead + 5)]) << 8 | 0xFF & fileData[(subfileHead + 4)];
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "singleFileLen=" + singleFileLen);
			
			// compareTo checks for exact equality, not contains(). So a config that only contains
			// "H1S1" or "H2S2" reads its name at addr + 48, not addr + 5.
			if(config.compareTo("H1S1")==0||config.compareTo("H2S2")==0)
				System.arraycopy(fileData, addr + 5, fileNameBytes, 0, nameLengh);
			else
				System.arraycopy(fileData, addr + 48, fileNameBytes, 0, nameLengh);
			try {
				String strFileName = new String(fileNameBytes, new String("UTF-8"));
				BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "strFileName=" + strFileName + ".");
				// A 3-byte name can only equal strcfg when strcfg has exactly 3 chars, so a longer
				// H3S3 suffix matches nothing.
				if (strFileName.compareTo(strcfg) == 0) {
					System.arraycopy(fileData, subfileHead, newFileData, newFileLen, 32);
					// the entry's offset becomes its position inside the collected sub-file data
					for (int k = 0; k < 4; k++) {
						// The first pass stores offsets relative to the start of the collected
						// data. For example, with lengths 100 and 60, the offsets are 0 and 100.
						newFileData[newFileLen] = ((byte) (subFileLen >> k * 8 & 0xFF));
						newFileLen++;
					}
					// The 4 offset bytes were already advanced past, so this skips the remaining
					// 28 bytes of the 32-byte entry.
					newFileLen += 28;
					System.arraycopy(fileData, addr, subFilesData, subFileLen, singleFileLen);
					subFileLen += singleFileLen;
					subFileNum++;
				}
			} catch (UnsupportedEncodingException e) {
				BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "get hardconfig UnsupportedEncodingException");
				e.printStackTrace();
			}
		}
		// If no entry matches, the method returns the same {1} as for an illegal config.
		if (subFileNum < 1) {
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "not find bin files");
			result[0] = 1;
			return result;
		}
		// The count is written before the CRC is computed, because the CRC covers byte 18 onward.
		newFileData[18] = ((byte) (subFileNum & 0xFF));
		newFileData[19] = ((byte) (subFileNum >> 8 & 0xFF));
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "subFileNum=" + subFileNum + ",newFileData[18]=" + newFileData[18] + ",newFileData[19]=" + newFileData[19]);
		System.arraycopy(subFilesData, 0, newFileData, newFileLen, subFileLen);
		newFileLen += subFileLen;
		BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "subFilesLen=" + subFileLen);
		// shift every entry's offset past the rebuilt header
		for (int m = 0; m < subFileNum; m++) {
			int k = m * 32 + 128;
			int addr = ((0xFF & newFileData[(k + 3)]) << 24) | (
					(0xFF & newFileData[(k + 2)]) << 16) | (
							(0xFF & newFileData[(k + 1)]) << 8) | (
							0xFF & newFileData[k]);
			int fileLen = ((0xFF & newFileData[(k + 7)]) << 24) | (
					(0xFF & newFileData[(k + 6)]) << 16) | (
							(0xFF & newFileData[(k + 5)]) << 8) | (
							0xFF & newFileData[(k + 4)]);
			// The data follows the header and the kept entries, so each offset grows by 128 +
			// 32*subFileNum. For example, with two entries, offsets 0 and 100 become 192 and 292.
			int newAddr = addr + (subFileNum * 32 + 128);
			BtLog.b("BluetoothCommManager", LogHelper.getPrefix() + "addr=" + newAddr + ",subfileLen=" + fileLen);
			newFileData[(k + 3)] = ((byte) (newAddr >> 24 & 0xFF));
			newFileData[(k + 2)] = ((byte) (newAddr >> 16 & 0xFF));
			newFileData[(k + 1)] = ((byte) (newAddr >> 8 & 0xFF));
			newFileData[k] = ((byte) (newAddr & 0xFF));
		}
		// The CRC covers bytes 18 to the end and is stored little-endian in bytes 16-17, so it
		// must be computed after every other byte is final.
		byte[] crcData = new byte[newFileLen - 18];
		System.arraycopy(newFileData, 18, crcData, 0, newFileLen - 18);
		Crc16Calculator Crc16 = new Crc16Calculator();
		short newCrc16 = Crc16.calculate(crcData);
		newFileData[16] = ((byte) (newCrc16 & 0xFF));
		newFileData[17] = ((byte) (newCrc16 >> 8 & 0xFF));
		result = new byte[newFileLen];
		System.arraycopy(newFileData, 0, result, 0, newFileLen);
		return result;
	}
	
	@Override
	public int exchangeData(List<Byte> aCmd, long timeout, CommunicationCallBack callback) {
		int result = 0;
		connectLock.lock();
		BtLog.e("BluetoothCommManager", "exchange timeout:" + timeout);

		// The return codes are -2 when the device is not open, -3 while downloading, and -1 while
		// another exchange is still in progress.
		if (connected == false) {
			BtLog.e("BluetoothCommManager",
					"exhangeData Device is not open");
			result = -2;
			connectLock.unlock();
		} else if (downloading == true) {
			BtLog.e("BluetoothCommManager", "exchangeData： is downloading state,you cann't do anything ");
			result = -3;
			connectLock.unlock();
		} else if (connectFailed == true) {
			BtLog.e("BluetoothCommManager", "exchanging data,can't enter exchanging data");
			result = -1;
			connectLock.unlock();
		} else {
			cancelRequested = true;
			sendStartTime = System.currentTimeMillis();
			this.callback = callback;
			BtLog.d("BluetoothCommManager", "Enter Sending!");
			// Setting connectFailed marks an exchange as in progress, so a concurrent caller is
			// rejected with -1 until the flag is cleared.
			connectFailed = true;
			setDeviceIndex(3);

			byte[] byteToSend = new byte[aCmd.size()];
			for (int i = 0; i < aCmd.size(); i++) {
				byteToSend[i] = aCmd.get(i).byteValue();
			}

			// one extra second of ack time per 3072 bytes
			ackTimeout = byteToSend.length / 3072 * 1000 + 1500;
			BtLog.d("BluetoothCommManager", "mAckTimeout = " + ackTimeout);
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
			// The overall timeout is never shorter than the ack timeout. For example, timeout 1000
			// with ackTimeout 3500 gives 3500.
			if (timeout > ackTimeout) {
				commandTimeoutMs = timeout;
			} else {
				commandTimeoutMs = ackTimeout;
			}
			// The command timeout timer is armed only when no download step is in progress.
			if (downloadIdle) {
				if (downloadTimer != null) {
					downloadTimer.cancel();
					downloadTimer = null;
				}
				downloadTimer = new Timer();
				downloadTimer.schedule(new DownloadTimeoutTask(), commandTimeoutMs);
			}
			lastSentData = new CommData((byte) 0x44, aCmd);
			exchangeData2(lastSentData);
			// The condition is closed while the lock is still held. The lock is then released
			// before the unbounded block, so the paths that need connectLock can run and open
			// sendCondition. Only that open lets this method return.
			sendCondition.close();
			connectLock.unlock();
			BtLog.d("BluetoothCommManager", "mSendFrameBlockConditione block");
			sendCondition.block();
			BtLog.e("BluetoothCommManager", "mSendFrameBlockConditione block and close...");
		}
		
		return result;
	}

	@Override
	public int exchangeData(List<Byte> aCmd, long timeout) {
		int result = 0;
		connectLock.lock();
		BtLog.e("BluetoothCommManager", "exchange timeout:" + timeout);

		if (connected == false) {
			BtLog.e("BluetoothCommManager",
					"exhangeData Device is not open");
			result = -2;
			connectLock.unlock();
		} else if (downloading == true) {
			BtLog.e("BluetoothCommManager", "exchangeData： is downloading state,you cann't do anything ");
			result = -3;
			connectLock.unlock();
		} else if (connectFailed == true) {
			BtLog.e("BluetoothCommManager", "exchanging data,can't enter exchanging data");
			result = -1;
			connectLock.unlock();
		} else {
			// This is the same sequence as the callback variant, but the previous callback is left
			// as it is.
			cancelRequested = true;
			sendStartTime = System.currentTimeMillis();
			BtLog.d("BluetoothCommManager", "Enter Sending!");
			connectFailed = true;
			setDeviceIndex(3);

			byte[] byteToSend = new byte[aCmd.size()];
			for (int i = 0; i < aCmd.size(); i++) {
				byteToSend[i] = aCmd.get(i).byteValue();
			}

			ackTimeout = byteToSend.length / 3072 * 1000 + 1500;
			BtLog.d("BluetoothCommManager", "mAckTimeout = " + ackTimeout);
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
			if (timeout > ackTimeout) {
				commandTimeoutMs = timeout;
			} else {
				commandTimeoutMs = ackTimeout;
			}
			if (downloadIdle) {
				if (downloadTimer != null) {
					downloadTimer.cancel();
					downloadTimer = null;
				}
				downloadTimer = new Timer();
				downloadTimer.schedule(new DownloadTimeoutTask(), commandTimeoutMs);
			}
			lastSentData = new CommData((byte) 0x44, aCmd);
			exchangeData2(lastSentData);
			sendCondition.close();
			connectLock.unlock();
			BtLog.d("BluetoothCommManager", "mSendFrameBlockConditione block");
			sendCondition.block();
			BtLog.e("BluetoothCommManager", "mSendFrameBlockConditione block and close...");
		}
		
		return result;
	}
	
	// Like exchangeData, but usable while downloading and without a callback.
	private int exchangeDataNoCallback(List<Byte> aCmd, long timeout) {
		int result = 0;
		connectLock.lock();
		BtLog.e("BluetoothCommManager", "exchange timeout:" + timeout);

		if (connected == false) {
			BtLog.e("BluetoothCommManager",
					"exhangeData Device is not open");
			result = -2;
			connectLock.unlock();
		} else if (connectFailed == true) {
			BtLog.e("BluetoothCommManager", "exchanging data,can't enter exchanging data");
			result = -1;
			connectLock.unlock();
		} else {
			sendStartTime = System.currentTimeMillis();
			BtLog.d("BluetoothCommManager", "Enter Sending!");
			connectFailed = true;
			setDeviceIndex(3);

			byte[] byteToSend = new byte[aCmd.size()];
			for (int i = 0; i < aCmd.size(); i++) {
				byteToSend[i] = aCmd.get(i).byteValue();
			}

			// The base is 2000 ms here instead of 1500. For example, 5 bytes gives 2000 ms.
			ackTimeout = byteToSend.length / 3072 * 1000 + 2000;
			BtLog.d("BluetoothCommManager", "mAckTimeout = " + ackTimeout);
			if (ackTimer != null) {
				ackTimer.cancel();
				ackTimer = null;
			}
			ackTimer = new Timer();
			ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
			if (timeout > ackTimeout) {
				commandTimeoutMs = timeout;
			} else {
				commandTimeoutMs = ackTimeout;
			}
			if (downloadIdle) {
				if (downloadTimer != null) {
					downloadTimer.cancel();
					downloadTimer = null;
				}
				downloadTimer = new Timer();
				downloadTimer.schedule(new DownloadTimeoutTask(), commandTimeoutMs);
			}
			lastSentData = new CommData((byte) 0x44, aCmd);
			exchangeData2(lastSentData);
			sendCondition.close();
			connectLock.unlock();
			BtLog.d("BluetoothCommManager", "mSendFrameBlockConditione block");
			// The return value reflects only whether the send was started, not the device's reply.
			// Callers read the reply from the download state.
			sendCondition.block();
			BtLog.e("BluetoothCommManager", "mSendFrameBlockConditione block and close...");
		}
		
		return result;
	}

	private enum ProcessState {
		NOTSTART,
		START,
		FINISHED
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
	}		//当前连接的蓝牙设备


    /**
     * This method is synchronized and also takes connectLock, so it cannot run between the null
     * check and use of messageHandler in UnPackBluetoothFrame. If the link was never opened, it
     * unlocks and returns without touching any resource.
     */
    private synchronized void closeResourceForReconnect()
    {
        this.connectLock.lock();
        if (!this.connected)
        {
            BtLog.d("BluetoothCommManager", "closeResourceForReconnect--not open");
            this.connectLock.unlock();
        }
        else
        {
            BtLog.d("BluetoothCommManager", "closeResourceForReconnect");
            // The flag is set before anything is torn down, and the 20 ms pause lets running
            // threads see it first.
            this.pairingRequested = true;
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.connectionClosed = false;
            // Opening sendCondition releases any sender blocked on it, so that sender does not
            // wait forever once the threads below are gone.
            this.sendCondition.open();

            if (this.ackTimer != null)
            {
                BtLog.d("BluetoothCommManager", "closeResourceForReconnect-cancel mWaitAckTimeoutTimer");
                this.ackTimer.cancel();
                this.ackTimer = null;
            }
            if (messageHandler != null)
            {
                // Queued messages are removed before the looper quits, so no frame is delivered
                // after teardown has started.
                messageHandler.removeMessages(0);
                messageHandler.getLooper().quit();
                messageHandler = null;
                this.ctrlThread = null;
            }
            if (this.frameHandler != null)
            {
                this.frameHandler.removeMessages(0);
                this.frameHandler.getLooper().quit();
                this.frameHandler = null;
                this.unpackThread = null;
            }
            if (this.connectThread != null)
            {
                this.connectThread.cancel3();
                ConnectThread thread_temp = this.connectThread;
                try
                {
                    thread_temp.interrupt();
                }
                catch (Exception e)
                {
                    BtLog.d("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
                }
                this.connectThread = null;
            }
            if (this.readThread != null)
            {
                this.readThread.cancel2();
                this.readThread = null;
            }
            // The 500 ms pause gives the cancelled connect and read threads time to finish before
            // the broadcast thread and the receiver are released.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (this.connectBroadcastThread != null)
            {
                this.connectBroadcastThread.quit();
                this.connectBroadcastThread = null;
            }
            else BtLog.d("BluetoothCommManager", "broadcastThreadConnect=null");

            BtLog.d("BluetoothCommManager", "closeResource()--ConnectStateReceiverRegistered=" + connectReceiverRegistered);
            // The receiver flag is static and shared across instances. An unregister that fails
            // with IllegalArgumentException leaves the flag true.
            if (connectReceiverRegistered)
                try
                {
                    appContext.unregisterReceiver(disconnectReceiver);
                    connectReceiverRegistered = false;
                }
                catch (IllegalArgumentException e)
                {
                    BtLog.d("BluetoothCommManager", "Receiver not registered--13--");
                }
                catch (Exception e)
                {
                    BtLog.d("BluetoothCommManager", "--unknown Exception catched--59--");
                }
            resetIdleState();
            this.connected2 = false;
            this.lastBondState = -1;
            this.bondFailed = false;
            // dataLock is cleared here, so it must be recreated before any later use on reconnect.
            this.dataLock = null;

            connectedDevice = null;

            this.connectLock.unlock();
            BtLog.d("BluetoothCommManager", "closeResourceForReconnect end");
        }
    }

    private boolean saveParam(Context context, BluetoothCommParam paramBluetoothCommParam)
    {
        BluetoothCommConfig localXCPCommConfig = new BluetoothCommConfig(paramBluetoothCommParam);
        BtLog.d("BluetoothCommManager", "save par to filesystem,BluetoothCommParam.rfCommMethod=" + (int)paramBluetoothCommParam.XCP_getRfCommMethod() + ",BluetoothCommParam.sleepTime=" + (int)paramBluetoothCommParam.XCP_getSleepTime() + ",BluetoothCommParam.needPair=" + (int)paramBluetoothCommParam.XCP_getNeedPair());
        File localFile1 = context.getFilesDir();
        // saveParam and loadParam must build the same path, filesDir/btCommParam/btCommParams.xml,
        // or saved settings will not be found.
        File localFile2 = new File(localFile1.getPath() + File.separator + "btCommParam");
        File localFile3 = new File(localFile1.getPath() + File.separator + "btCommParam" + File.separator + "btCommParams.xml");
        // The file is created only when the directory is missing. If the directory exists without
        // the file, saving goes straight to saveParams.
        if (!localFile2.exists())
        {
            localFile2.mkdirs();
            try {
                localFile3.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                BtLog.d("BluetoothCommManager", "save--btComParFile.createNewFile() failure!---IOException");
                return false;
            }
        }
        BtLog.d("BluetoothCommManager", "save path = " + localFile3.getAbsolutePath());
        if (localXCPCommConfig.saveParams(localFile3.getAbsolutePath()))
        {
            BtLog.d("BluetoothCommManager", "save path success!");
            return true;
        }
        BtLog.d("BluetoothCommManager", "save path failure!");
        return false;
    }

    /**
     * Returns null when the file is absent or fails to parse, so callers must handle a missing
     * configuration.
     */
    private BluetoothCommParam loadParam(Context paramContext)
    {
        BluetoothCommConfig localXCPCommConfig = new BluetoothCommConfig();
        File localFile1 = paramContext.getFilesDir();
        File localFile2 = new File(localFile1.getPath() + File.separator + "btCommParam");
        File localFile3 = new File(localFile1.getPath() + File.separator + "btCommParam" + File.separator + "btCommParams.xml");
        if (!localFile3.exists()) {
            BtLog.d("BluetoothCommManager", "load-- " + localFile3.toString() + ",not exist ");
        } else {
            BtLog.d("BluetoothCommManager", "Load path = " + localFile3.getAbsolutePath());
            if (localXCPCommConfig.loadParams(localFile3.getAbsolutePath())) {
                BtLog.d("BluetoothCommManager", "load path success!");
                BtLog.d("BluetoothCommManager", "load--commparams = " + localXCPCommConfig.getCommParam().toString());
                return localXCPCommConfig.getCommParam();
            }
            BtLog.d("BluetoothCommManager", "load--load path failure!");
        }
        return null;
    }

    public void UnPackBluetoothFrame(byte[] paramArrayOfByte, int paramInt)
            throws CommErrorException
    {
        // Holds bufferLock for the whole parse, so bytes from concurrent callers are appended in
        // order and only one thread advances frameState. Parser state (frameState, frameChecksum,
        // frameBuffer, frameParser) persists between calls, so a frame may arrive split across any
        // number of reads.
        synchronized (this.bufferLock) {
            for (int i = 0; i < paramInt; i++) {
                this.receiveBuffer.add(Byte.valueOf(paramArrayOfByte[i]));
            }
            BtLog.d("BluetoothCommManager", "UnPackBluetoothFrame, rawDataList.size=" + this.receiveBuffer.size() + ",curUnpackState=" + this.frameState);
            // Each pass consumes at most one byte and switches on frameState, so the loop ends
            // when the buffer is empty, even partway through a frame. The next call resumes at the
            // saved field. On any thrown error the state is not reset here.
            while (this.receiveBuffer.size() != 0) {
                switch (this.frameState)
                {
                    case STX:
                        BtLog.d("BluetoothCommManager", "STX");
                        if (this.receiveBuffer.get(0).byteValue() != 2)
                        {
                            BtLog.d("BluetoothCommManager", "STX is wrong!");
                            CommErrorException localCommErrorException1 = new CommErrorException("STX is wrong!");
                            localCommErrorException1.setErrorType(-1);
                            throw localCommErrorException1;
                        }
                        this.frameParser.setStx(this.receiveBuffer.get(0).byteValue());
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMETYPE;
                        break;
                    case FRAMETYPE:
                        BtLog.d("BluetoothCommManager", "FRAMETYPE");
                        BtLog.d("BluetoothCommManager", "FRAMETYPE=" + String.valueOf(this.receiveBuffer.get(0)));
                        // Only these seven type bytes are accepted. Any other value aborts the
                        // frame with error type -3.
                        if ((this.receiveBuffer.get(0).byteValue() != 80) && (this.receiveBuffer.get(0).byteValue() != 83) && (this.receiveBuffer.get(0).byteValue() != 65) && (this.receiveBuffer.get(0).byteValue() != 78) && (this.receiveBuffer.get(0).byteValue() != 77) && (this.receiveBuffer.get(0).byteValue() != 68) && (this.receiveBuffer.get(0).byteValue() != 67))
                        {
                            BtLog.d("BluetoothCommManager", "FrameType is wrong!");
                            CommErrorException localCommErrorException2 = new CommErrorException("FrameType is wrong!");
                            localCommErrorException2.setErrorType(-3);
                            throw localCommErrorException2;
                        }
                        // The checksum is an XOR of every byte from FRAMETYPE through the last
                        // data byte. STX, the LRC byte itself and ETX are excluded. Example: type
                        // 0x50, number 0x00 0x01, length 0x00 0x01, data 0x10 gives
                        // 0x50^0x01^0x01^0x10 = 0x40.
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.frameParser.setFrameType(this.receiveBuffer.get(0).byteValue());
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMENUMBER_HI;
                        break;
                    case FRAMENUMBER_HI:
                        BtLog.d("BluetoothCommManager", "FRAMENUMBER_HI,FRAMENUMBER_HI=" + (this.receiveBuffer.get(0).byteValue() & 0xFF));
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.commandArg = 0;
                        // Masking with 0xFF00 drops the sign extension of the byte, so a high byte
                        // of 0x80 gives 0x8000 rather than a negative value. The low byte is OR-ed
                        // in at FRAMENUMBER_LO, giving a frame number from 0 to 65535.
                        this.commandArg = (this.receiveBuffer.get(0).byteValue() << 8 & 0xFF00);
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMENUMBER_LO;
                        break;
                    case FRAMENUMBER_LO:
                        BtLog.d("BluetoothCommManager", "FRAMENUMBER_LO,FRAMENUMBER_LO=" + (this.receiveBuffer.get(0).byteValue() & 0xFF));
                        this.commandArg = (this.receiveBuffer.get(0).byteValue() & 0xFF | this.commandArg);
                        BtLog.d("BluetoothCommManager", "RcvFrameNumber=" + this.commandArg);
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.receiveBuffer.remove(0);
                        this.frameParser.setFrameNumber(this.commandArg);
                        this.frameState = BluetoothCommManager.FrameField.FRAMELENGTH_HI;
                        break;
                    case FRAMELENGTH_HI:
                        BtLog.d("BluetoothCommManager", "FRAMELENGTH_HI");
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.frameLength = 0;
                        // This field is a short and the high byte is not masked, so a high byte of
                        // 0x80 or more makes frameLength negative. The check at FRAMELENGTH_LO
                        // then rejects it. The usable length is therefore 0 to 32767.
                        this.frameLength = ((short)(this.receiveBuffer.get(0).byteValue() << 8));
                        this.receiveBuffer.remove(0);
                        this.frameState = BluetoothCommManager.FrameField.FRAMELENGTH_LO;
                        break;
                    case FRAMELENGTH_LO:
                        BtLog.d("BluetoothCommManager", "FRAMELENGTH_LO");
                        // The low byte is masked so it is not sign-extended before the OR.
                        // Example: 0x01 and 0x2C give 300.
                        this.frameLength = ((short)(this.receiveBuffer.get(0).byteValue() & 0xFF | this.frameLength));
                        BtLog.d("BluetoothCommManager", "frameLength=" + (int)this.frameLength);
                        // Only a negative value can fail this test. A short never exceeds 65534,
                        // so the upper bound never triggers.
                        if ((this.frameLength < 0) || (this.frameLength > 65534))
                        {
                            BtLog.d("BluetoothCommManager", "FrameLength is wrong!");
                            CommErrorException localCommErrorException3 = new CommErrorException("FrameLength is wrong!");
                            localCommErrorException3.setErrorType(-2);
                            throw localCommErrorException3;
                        }
                        this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                        this.receiveBuffer.remove(0);
                        this.frameParser.setFrameLength(this.frameLength);
                        this.frameState = BluetoothCommManager.FrameField.FRAMEDATA;
                        break;
                    case FRAMEDATA:
                        // one data byte per pass until the announced length is reached
                        if (this.frameBuffer.size() < this.frameParser.getFrameLength())
                        {
                            this.frameChecksum = ((byte)(this.receiveBuffer.get(0).byteValue() ^ this.frameChecksum));
                            this.frameBuffer.add(this.receiveBuffer.get(0));
                            this.receiveBuffer.remove(0);
                        }
                        if (this.frameBuffer.size() == this.frameParser.getFrameLength())
                        {
                            BtLog.d("BluetoothCommManager", "FRAMEDATA--read all data=" + this.frameBuffer.size());
                            this.frameParser.setFrameData(this.frameBuffer);
                            this.frameState = BluetoothCommManager.FrameField.FRAMELRC;
                        }
                        break;
                    case FRAMELRC:
                        BtLog.d("BluetoothCommManager", "FRAMELRC");
                        byte lrc = this.receiveBuffer.get(0).byteValue();
                        this.receiveBuffer.remove(0);
                        BtLog.d("BluetoothCommManager", " calcLRC:" + (this.frameChecksum & 0xFF) + " compareLRC:" + (lrc & 0xFF));
                        // A checksum mismatch also sets aborted under connectLock before throwing
                        // error type -4. The other field errors only throw.
                        if (this.frameChecksum != lrc)
                        {
                            CommErrorException localCommErrorException4 = new CommErrorException("FrameLRC is wrong! calcLRC:" + (this.frameChecksum & 0xFF) + " compareLRC:" + (lrc & 0xFF));
                            this.connectLock.lock();
                            this.aborted = true;
                            this.connectLock.unlock();
                            localCommErrorException4.setErrorType(-4);
                            throw localCommErrorException4;
                        }
                        this.frameParser.setLrc(lrc);
                        // The checksum is cleared only after a good LRC. After a mismatch it keeps
                        // the old value into the next frame unless it is reset elsewhere.
                        this.frameChecksum = 0;
                        this.frameState = BluetoothCommManager.FrameField.FRAMEETX;
                        break;
                    case FRAMEETX:
                        BtLog.d("BluetoothCommManager", "FRAMEETX");
                        if (this.receiveBuffer.get(0).byteValue() != 3)
                        {
                            BtLog.d("BluetoothCommManager", "ETX is wrong!");
                            CommErrorException localCommErrorException5 = new CommErrorException("ETX is wrong!");
                            localCommErrorException5.setErrorType(-5);
                            throw localCommErrorException5;
                        }
                        this.frameParser.setEtx(this.receiveBuffer.get(0).byteValue());
                        this.receiveBuffer.remove(0);
                        BtLog.d("BluetoothCommManager", "rawDataList size=" + this.receiveBuffer.size());
                        // The data is copied because frameBuffer is cleared just below and reused
                        // for the next frame, while the CommData is handed to another thread.
                        ArrayList<Byte> localArrayList = new ArrayList<>();
                        for (int i3 = 0; i3 < this.frameBuffer.size(); i3++) {
                            localArrayList.add(this.frameBuffer.get(i3));
                        }
                        CommData localCommData = new CommData(this.frameParser.getFrameType(), localArrayList);
                        localCommData.setFrameNumber(this.frameParser.getFrameNumber());
                        this.frameBuffer.clear();
                        this.frameState = BluetoothCommManager.FrameField.STX;
                        // A new FrameParser is created per frame, so a message already queued
                        // keeps its own values.
                        this.frameParser = new FrameParser();

                        // connectLock guards messageHandler, which closeResourceForReconnect sets
                        // to null under the same lock. Without a handler, the frame is parsed and
                        // dropped.
                        this.connectLock.lock();
                        if (messageHandler != null) {
                            // When the device index is 2, the first complete frame moves it to 4
                            // and marks the data as ready.
                            if (getDeviceIndex() == 2) {
                                setDeviceIndex(4);
                                this.dataReady = true;
                            }
                            BtLog.d("BluetoothCommManager", "UnPackBluetoothFrame-send data handle event");
                            Message localMessage = messageHandler.obtainMessage();
                            localMessage.arg1 = 0;
                            localMessage.obj = localCommData;
                            localMessage.sendToTarget();
                        }
                        this.connectLock.unlock();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    public void stopCalibrate() {
        BtLog.d("BluetoothCommManager", "stopCalibrate()");
        calibrateStopped = true;
    }

	@Override
	public boolean calibrateCommParameter(String identifier,
			final CalibrateParamCallback cpcb) {
		BtLog.d("BluetoothCommManager", "calibrateCommParameter begin!!");
		calibrateCallback = cpcb;
		// A null identifier ends calibration at once with code -1. When a callback is given, the
		// message is still delivered.
		if (identifier == null) {
			if (cpcb != null) {
				BtLog.d("BluetoothCommManager", "calibrateCommParameter--identifiers==null");
				calibrateInfo = "identifiers==null";
				// The message is copied into a final local because calibrateInfo may be
				// overwritten before the thread runs.
				final String info = calibrateInfo;
				// Callbacks always run on a new thread, so they never run on the caller's thread.
				// Their order across separate threads is not fixed.
				new Thread() {
					@Override
					public void run() {
						calibrateCallback.onInformation(info);
						calibrateCallback.onComplete(-1, null);
					}
				}.start();
			}
			calibrating = false;
			return false;
		}
		// The flag rejects a second calibration while one is running. Every exit below clears it
		// again.
		if (!calibrating) {
			calibrating = true;
			calibrateStopped = false;
			double calibrateDoneTmp = 0;
			double calibrateTotalTmp = 0;
			// Total used to scale the reported progress
			for (int i = 0; i <= 12; i++) {
				calibrateTotalTmp = calibrateTotalTmp + i;
			}
			for (int paramIndex = 0; paramIndex <= 12; paramIndex++) {
				// A stop request is only seen between attempts. An attempt already running
				// finishes first.
				if (calibrateStopped) {
					BtLog.d("BluetoothCommManager",
							"calibrateCommParameter--exit beacuse stopCalibrate()");

					if (cpcb != null) {
						calibrateInfo = "stopCalibrate successful";
						final String info = calibrateInfo;
						new Thread() {
							@Override
							public void run() {
								calibrateCallback.onInformation(info);
								calibrateCallback.onComplete(-4, null);
							}
						}.start();
					}
					calibrating = false;
					return false;
				} else {
					// The parameter number equals the loop index, from 0 to 12.
					candidateParam = new BluetoothCommParam((short) (paramIndex + 0));
					BtLog.d("BluetoothCommManager",
							"calibrateCommParameter--try use PARAMETER_NUMBER_"
									+ candidateParam
											.getBluetoothParamNumber());
					// The done sum adds the current index before the attempt, so the progress
					// reported with this attempt already counts it.
					calibrateDoneTmp = calibrateDoneTmp + paramIndex;
					if (cpcb != null) {
						if (paramIndex == 0) {
							calibrateInfo = "try use PARAMETER_NUMBER_DEFAULT to open";
						} else {
							calibrateInfo = "try use PARAMETER_NUMBER_"
									+ candidateParam
											.getBluetoothParamNumber()
									+ " to open";
						}
						calibrateDone = calibrateDoneTmp;
						calibrateTotal = calibrateTotalTmp;
						final String info = calibrateInfo;
						new Thread() {
							@Override
							public void run() {
								calibrateCallback.onInformation(info);
								calibrateCallback
										.onProgress(((double) calibrateDone * 100 / (double) calibrateTotal));
							}
						}.start();
					}
					// Each attempt starts from a closed connection and an unpaired device, so a
					// bond made by an earlier parameter does not carry over.
					closeResource();
					BluetoothDevice device = defaultAdapter
							.getRemoteDevice(identifier);
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						try {
							if (!BondUtils.removeBond(
									device.getClass(), device)) {
								BtLog.d("BluetoothCommManager", "cancel pair failed");
							} else {
								BtLog.d("BluetoothCommManager", "cancel pair Success");
							}
						} catch (Exception e) {
							e.printStackTrace();
							BtLog.d("BluetoothCommManager", "cancel pair Exception");
						}
					} else {
						BtLog.d("BluetoothCommManager", "not paired");
					}
					try {
						// This waits 3 s after unbonding and before opening. Each attempt
						// therefore costs at least 3 s, and the full sweep of 13 parameters costs
						// at least 39 s.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int rlt = tryOpenDevice3(identifier,
							candidateParam);
					if (rlt == 0) {
						BtLog.d("BluetoothCommManager",
								"calibrateCommParameter--PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is ok");
						// The device is closed even on success. Calibration only finds a parameter
						// and leaves the connection closed.
						closeResource();
						if (cpcb != null) {
							if (paramIndex == 0) {
								// Index 0 is the default parameter. On success it is replaced by
								// one built from the static values stored when it opened the
								// device, so the callback receives concrete settings rather than
								// the default index.
								candidateParam = new BluetoothCommParam(
										connectedRfMethod,
										defaultParamFlag,
										defaultParamSubNumber);
								calibrateInfo = "PARAMETER_NUMBER_DEFAULT is ok";
							} else {
								calibrateInfo = "PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is ok";
							}
							final String info = calibrateInfo;
							new Thread() {
								@Override
								public void run() {
									calibrateCallback
											.onInformation(info);
									calibrateCallback.onProgress(100);

									CommParameter cp = new CommParameter(
											candidateParam,
											CommParameter.CommParamType.TYPE_BLUETOOTH);
									calibrateCallback.onComplete(0, cp);
								}
							}.start();
							// The success result code is 0. Failure codes are -1 for a null
							// identifier, -2 when calibration is already running, -3 when all
							// parameters fail and -4 when stopped.
							calibrating = false;
							return true;
						} else {
							BtLog.d("BluetoothCommManager",
									"calibrateCommParameter--cpcb=null,return directly");
							calibrating = false;
							return true;
						}
					} else {
						BtLog.d("BluetoothCommManager",
								"calibrateCommParameter--PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is failed");
						if (cpcb != null) {
							if (paramIndex == 0) {
								calibrateInfo = "PARAMETER_NUMBER_DEFAULT is failed";
							} else {
								calibrateInfo = "PARAMETER_NUMBER_"
										+ candidateParam
												.getBluetoothParamNumber()
										+ " is failed";
							}
							final String info = calibrateInfo;
							new Thread() {
								@Override
								public void run() {
									calibrateCallback
											.onInformation(info);
								}
							}.start();
						}
					}
				}// if stopCalibrate()
			}
			BtLog.d("BluetoothCommManager",
					"calibrateCommParameter--sorry...all para is failed,");
			if (cpcb != null) {
				calibrateInfo = "all PARAMETER_NUMBER failed";
				final String info = calibrateInfo;
				new Thread() {
					@Override
					public void run() {
						calibrateCallback.onInformation(info);
						calibrateCallback.onComplete(-3, null);
					}
				}.start();
			}
			calibrating = false;
			return false;
		}
		// This path keeps calibrating set, because another calibration owns the flag and will
		// clear it itself.
		if (cpcb != null) {
			BtLog.d("BluetoothCommManager",
					"calibrateCommParameter--is Calibrating now, can't calibrate again!");

			calibrateInfo = "is Calibrating now, can't calibrate again!";
			final String info = calibrateInfo;
			new Thread() {
				@Override
				public void run() {
					calibrateCallback.onInformation(info);
					calibrateCallback.onComplete(-2, null);
				}
			}.start();
		}
		return false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void breakOpenProcess() {
		BtLog.d("BluetoothCommManager", "breakOpenProcess");
		// This only sets a flag. Anything that reads it decides when to stop.
		userBreak = true;
	}

	@Override
	public int openDevice(String identifier, CommParameter param) {
		BtLog.d("BluetoothCommManager", "openDevice(identifier, param) begin!");
		// The param must be non-null, because its Bluetooth setting is read directly.
		return tryOpenDevice3(identifier,
				param.getBluetoothCommParam());
	}

	@Override
	public int openDevice(String identifier, CommParameter param,
			CommunicationCallBack cb, CommunicationMode mode) {
		BtLog.d("BluetoothCommManager", "openDevice(identifier,param, cb, mode) begin!");
		return openDevice(identifier,
				param.getBluetoothCommParam(), cb, mode);
	}

	/**
	 * Cancel current download by setting the download suspend flag
	 */
	@Override
	public void cancelDownload() {
		BtLog.d("BluetoothCommManager", "downloadSuspend,set bDownloadSuspend = true");
		downloadHardcfgSent = true;
	}

	@Override
	public void newDownload(String filePathName,
			DownloadCallback downloadProgressCB) {
		BtLog.d("BluetoothCommManager", "newDownload,set bDownloadClear = true");
		// The flag is set only while downLoad runs and is cleared once it returns.
		clearBufferFirst = true;
		downLoad(filePathName, downloadProgressCB);
		clearBufferFirst = false;
	}

	@Override
	public int getCommunicationMode() {
		BtLog.d("BluetoothCommManager", "getCommunicationMode--commMode=" + commMode);
		return commMode;
	}

	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		return DeviceCommunicationChannel.BLUETOOTH;
	}

	/**
	 * Runs a Looper and installs the shared messageHandler, so every protocol event (received
	 * frame, timeout, disconnect, format error) is handled one at a time on this single thread.
	 */
	private class CtrlThread extends Thread {
		public void run() {
			Looper.prepare();
			messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BtLog.e("BluetoothCommManager",
					        "CtrlThread handleMessage result:" + msg.arg1);
					connectLock.lock();
					BtLog.e("BluetoothCommManager", "CtrlThread  lock 1");
					if (msg.arg1 == 0) {
						final CommData recvCommData = (CommData) msg.obj;
						if (recvCommData == null) {
							BtLog.e("BluetoothCommManager",
							        "recvCommData==null");
						}
						BtLog.e("BluetoothCommManager",
						        "Device state:" + getDeviceIndex());

						switch (getDeviceIndex()) {
						case 0:
							connectLock.unlock();
							break;
						case 1:
							connectLock.unlock();
							break;
						case 2:
							connectLock.unlock();
							break;
						// 发送数据状态
						case 3:
							if (commMode == 1
							        && recvCommData.getFrameType() == 68) {
								BtLog.d("BluetoothCommManager",
								        "in state_sending--MODE_DUPLEX--receive data");
								receiveBufferSize = recvCommData.getFrameNumber();
								BtLog.d("BluetoothCommManager",
								        "recvData framNum=" + receiveBufferSize);
								final byte[] data = new byte[recvCommData
								        .getData().size()];
								for (int i = 0; i < recvCommData.getData().size(); i++) {
									data[i] = (Byte) recvCommData.getData().get(i);
								}
								// 回复ACK
								CommData sendData = new CommData((byte) 65, null);
								int bufNum = FrameUtil.getSendFrameNumber();
								FrameUtil.setSendFrameNumber((short) (receiveBufferSize + 1));
								exchangeData2(sendData);
								FrameUtil.setSendFrameNumber((short) bufNum);

								// This is duplicate detection: the peer resent a frame we already
								// delivered, probably because our ACK was lost. The ACK above is
								// still sent, but the data is not passed up a second time.
								// lastRecvFrameNumber starts at 75536, which no 16-bit frame
								// number can equal, so the first frame after start is always
								// accepted.
								if (receiveBufferSize == lastRecvFrameNumber) {
									BtLog.d("BluetoothCommManager",
									        "in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
								} else {
									lastRecvFrameNumber = receiveBufferSize;
									// 回调——》返回数据
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onReceive(data);
										}
									}.start();

								}
							} else if (recvCommData.getFrameType() == 65) {
								// 校验接收方回复的ACK的帧号是否正确
								BtLog.d("BluetoothCommManager",
								        "received ACK:FrameNum="
								                + recvCommData.getFrameNumber()
								                + ",last send data framNUM="
								                + (FrameUtil.getSendFrameNumber()
								                        - 8));

								boolean flag;
								// The send counter holds the next number to send, and the frame
								// awaiting an ACK was numbered 8 lower. The ACK must carry that
								// number plus 1. Example: counter 20 gives last sent 12, so the
								// expected ACK is 13.
								if (FrameUtil.getSendFrameNumber() >= 0
								        && FrameUtil.getSendFrameNumber() <= 7) {
									// 帧号回绕
									int lastFrameNumber = 65536
									        + FrameUtil.getSendFrameNumber() - 8;
									flag = (recvCommData.getFrameNumber() == 0
									        && lastFrameNumber == 65535)
									        || recvCommData
									                .getFrameNumber() == lastFrameNumber + 1;
								} else
									flag = recvCommData
									        .getFrameNumber() == (FrameUtil
									                        .getSendFrameNumber()
									                - 8 + 1);

								// A matching ACK clears all retry counters, moves the state to
								// receiving (4), stops the ACK timer and releases the sender
								// waiting on sendCondition.
								if (flag) {// 接收ACK正确-可以继续发送
									retryCount = 0;
									ackRetryCount = 0;
									connectFailed = false;
									setDeviceIndex(4);
									BtLog.d("BluetoothCommManager",
									        "time of from send to received ack ="
									                + (System.currentTimeMillis()
									                        - sendStartTime));
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									// 停止等待，等待中可以继续接下一包发送
									BtLog.d("BluetoothCommManager",
									        "send open 2");
									sendCondition.open();
									connectionClosed = false;
									retryCount = 0;
									bondAttempts = 0;

									// During a download the waiting download loop is woken through
									// downloadCondition instead of calling onSendOK. It is woken
									// only if that loop is currently waiting for a response.
									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_SEND_OK;
										if (awaitingResponse) {
											downloadCondition.open();
											BtLog.d("BluetoothCommManager",
											        "mDownLoadCondition open--0");
										}
									} else {
										// 回调onSendOK
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onSendOK();
											}
										}.start();
									}

								} else {// 接收ACK错误，重发
									// A wrong ACK is tolerated three times: the frame is resent
									// while ackRetryCount is 0, 1 or 2. On the fourth wrong ACK
									// the sender is released and an error is reported.
									if (ackRetryCount >= 3) {
										ackRetryCount = 0;
										resetWaitState();
										BtLog.d("BluetoothCommManager",
										        "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
										BtLog.d("BluetoothCommManager",
										        "send open 9");
										sendCondition.open();
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}

										if (downloading) {
											downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
											downloadCondition.open();
											BtLog.d("BluetoothCommManager",
											        "mDownLoadCondition open--1");
											// 回调onError->重发次数太多
											new Thread() {
												public void run() {
													if (downloadCallback != null)
														downloadCallback
														        .onDownloadError(-8);
												}
											}.start();

										} else {
											if (cancelRequested)
												cancelRequested = false;
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onError(8,
														        "Sending StateUnknown Error, call closeResource and open device again.");
												}
											}.start();
										}
									}

									else {
										// 重发一次
										BtLog.e("BluetoothCommManager",
										        "received wrong ACK, resend data");
										// The resend pattern steps the counter back 8 so that
										// lastSentData goes out with its original number. The ACK
										// timer is re-armed before sending, and the counter is put
										// back afterwards so the next new frame keeps its number.
										int iii = FrameUtil
										        .getSendFrameNumber();// 记住当前要求发送的帧号
										FrameUtil.setSendFrameNumber((short) (iii
										        - 8));// 应该交给发送线程去发送的数据的帧号
										BtLog.e("BluetoothCommManager",
										        "resend data framNumber="
										                + FrameUtil
										                        .getSendFrameNumber());
										// resend
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}
										// The ACK timer is armed before the frame is written, so a
										// reply that arrives very fast still finds a timer to
										// cancel.
										ackTimer = new Timer();
										ackTimer.schedule(
										        new WaitAckTimeoutTask(),
										        ackTimeout);

										exchangeData2(lastSentData);
										// 复位帧号
										FrameUtil
										        .setSendFrameNumber((short) iii);
										ackRetryCount++;
									}
								}
							} else if (recvCommData.getFrameType() == 78) {// 收到NAK表示接收方接收错误
								// NAK follows the same retry budget as a wrong ACK: three resends,
								// then the send is abandoned and the download or the user is told.
								if (retryCount >= 3) {
									retryCount = 0;

									resetWaitState();
									BtLog.d("BluetoothCommManager",
									        "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
									BtLog.d("BluetoothCommManager",
									        "send open 3");
									sendCondition.open();
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									// The download timer is stopped here as well, so no later
									// download timeout arrives after this error has been reported.
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}

									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--2");
										// 回调onError->重发次数太多
										new Thread() {
											public void run() {
												if (downloadCallback != null)
													downloadCallback
													        .onDownloadError(-8);
											}
										}.start();

									} else {
										if (cancelRequested)
											cancelRequested = false;
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onError(8,
													        "Sending StateUnknown Error, call closeResource and open device again.");
											}
										}.start();

									}

								} else {
									BtLog.e("BluetoothCommManager",
									        "received NAK, resend data");
									int iii = FrameUtil.getSendFrameNumber();// 记住当前要求发送的帧号
									FrameUtil.setSendFrameNumber((short) (iii
									        - 8));// 应该交给发送线程去发送的数据的帧号
									BtLog.e("BluetoothCommManager",
									        "resend data framNumber="
									                + FrameUtil
									                        .getSendFrameNumber());
									// resend
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									ackTimer = new Timer();
									ackTimer.schedule(new WaitAckTimeoutTask(),
									        ackTimeout);
									exchangeData2(lastSentData);
									// 复位帧号
									FrameUtil.setSendFrameNumber((short) iii);
									retryCount++;
								}
							} else if (recvCommData.getFrameType() == 68
							        || recvCommData.getFrameType() == 77) {
								BtLog.d("BluetoothCommManager",
								        "received data or message in sending state");
								// While still waiting for our ACK, a data frame with the number we
								// last accepted is a retransmission. It is ACKed again so the peer
								// stops resending. New data and message frames are ignored in this
								// state.
								if (recvCommData.getFrameType() == 68
								        && lastRecvFrameNumber == recvCommData
								                .getFrameNumber()) {
									// 回复ACK
									CommData sendData = new CommData((byte) 65,
									        null);
									int bufNum = FrameUtil.getSendFrameNumber();

									FrameUtil.setSendFrameNumber(
									        (short) (receiveBufferSize + 1));
									exchangeData2(sendData);
									FrameUtil.setSendFrameNumber(
									        (short) (bufNum));

								}

							} else if (recvCommData.getFrameType() == 80) {
								// 发送状态下收到参数帧，丢弃
								BtLog.d("BluetoothCommManager",
								        "receive paramater fram in sending state,abandon");
							} else {
								BtLog.d("BluetoothCommManager",
								        "unknoe commond,abandon...");
							}

							connectLock.unlock();
							break;
						// 接收数据状态
						case 4:
							// In receiving state the incoming frame number becomes
							// receiveBufferSize. It is the number echoed (plus 1) in the ACK and
							// compared for duplicates.
							if (recvCommData == null) {
								BtLog.d("BluetoothCommManager",
								        "recvCommData==null in ctrl thread");
							}
							if (recvCommData.getData() == null) {
								BtLog.d("BluetoothCommManager",
								        "recvCommData.getData()==null in ctrl thread");
							}

							BtLog.d("BluetoothCommManager",
							        "SUCCESS STATE_RECVING");
							// 表示收到帧数据回复ACK
							receiveBufferSize = recvCommData.getFrameNumber();
							BtLog.d("BluetoothCommManager",
							        "SUCCESS STATE_RECVING,FrameNum= "
							                + receiveBufferSize);

							// ACK, NAK and parameter frames are not expected while receiving. If
							// the connected state had just been left, the code drops back to
							// connected (2).
							if (recvCommData.getFrameType() == 65
							        || recvCommData.getFrameType() == 78
							        || recvCommData.getFrameType() == 80) {

								BtLog.d("BluetoothCommManager",
								        "COMMAND/NAK/PARAMATER ABANDON");

								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--1");
									dataReady = false;
									setDeviceIndex(2);
								}
								connectLock.unlock();

							} else if (recvCommData.getFrameType() == 68) {
								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--2");
									dataReady = false;
								}
								final byte[] data = new byte[recvCommData
								        .getData().size()];
								for (int i = 0; i < recvCommData.getData().size(); i++) {
									data[i] = (Byte) recvCommData.getData().get(i);
									// 升级时暂存数据
									if (downloading) {
										receiveBuffer2[i] = (Byte) recvCommData
										        .getData().get(i);
									}
								}
								// 回复ACK
								CommData sendData = new CommData((byte) 65, null);

								int bufNum = FrameUtil.getSendFrameNumber();
								FrameUtil.setSendFrameNumber((short) (receiveBufferSize + 1));
								exchangeData2(sendData);
								FrameUtil.setSendFrameNumber((short) bufNum);

								// A repeated frame number means this frame was already delivered.
								// Only the ACK is resent and nothing is passed up.
								if (receiveBufferSize == lastRecvFrameNumber) {
									BtLog.d("BluetoothCommManager",
									        "received same fram,but we have received it last time,abandon it now");
									resetWaitState();

									connectLock.unlock();
								} else {
									lastRecvFrameNumber = receiveBufferSize;
									// A new frame ends the wait: the state is reset and the
									// download timer is cancelled before the lock is released and
									// the frame is handed on.
									resetWaitState();
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}
									connectLock.unlock();

									BtLog.d("BluetoothCommManager",
									        "downloadFlag=" + downloading
									                + ",commMode=" + commMode);

									if (downloading) {
										// The download loop reads downloadOffset bytes from
										// receiveBuffer2 after it is woken with DOWNLOAD_RECEIVE.
										downloadOffset = data.length;
										downloadEvent = DownloadEvent.DOWNLOAD_RECEIVE;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--3");
									} else {
										// In master/slave mode (0) data is delivered only while a
										// request is outstanding (cancelRequested), and the flag
										// is cleared once delivered. Duplex mode (1) always
										// delivers.
										if (commMode == 0) {
											BtLog.d("BluetoothCommManager",
											        "CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging="
											                + cancelRequested);
											if (cancelRequested) {
												cancelRequested = false;
												new Thread() {
													public void run() {
														if (callback != null)
															callback.onReceive(
															        data);
													}
												}.start();
											}
										} else if (commMode == 1) {
											BtLog.d("BluetoothCommManager",
											        "CtrlThead:commMode=MODE_DUPLEX");
											// 双向通信，直接将数据传递回上层
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onReceive(
														        data);
												}
											}.start();
										}
									}
								}

							} else if (recvCommData.getFrameType() == 77) {
								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--3");
									dataReady = false;
								}
								final byte[] data = new byte[recvCommData
								        .getData().size()];
								for (int i = 0; i < recvCommData.getData().size(); i++) {
									data[i] = (Byte) recvCommData.getData().get(i);
								}

								// A message frame during a download aborts the download with -9.
								// Outside a download it is forwarded as progress, under the same
								// mode rules as data.
								if (downloading) {
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}
									resetWaitState();
									connectLock.unlock();
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--333");
									// 回调onError->升级过程中收到Message
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-9);
										}
									}.start();

								} else {

									connectLock.unlock();

									if (commMode == 0) {
										if (cancelRequested) {
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onProgress(
														        data);
												}
											}.start();
										}
									} else if (commMode == 1) {
										// 回调onProgress
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onProgress(data);
											}
										}.start();

									}
								}

							} else {
								// Any other frame type while receiving is treated as a protocol
								// error. All timers stop and the caller is told to send the
								// command again.
								if (dataReady) {
									BtLog.d("BluetoothCommManager",
									        "lastStateIsConnected=true,set it false--4");
									dataReady = false;
								}
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								resetWaitState();
								connectLock.unlock();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--4");
									// 回调onError->升级过程中收到未知数据
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-9);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(11,
												        "Recving StateExchage state error,prompt send command again.");
										}
									}.start();
								}
							}
							break;
						// 取消
						case 5:
							// The cancel reply closes the exchange. It is reported as an error
							// (code 12, or -10 for a download) so that whoever waits for a result
							// returns.
							if (recvCommData.getFrameType() == 67) {
								// 收到取消回复
								BtLog.e("BluetoothCommManager", "cancel success!");
								resetWaitState();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}

								connectLock.unlock();

								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--5");
									// 回调onError->取消成功
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-10);
										}
									}.start();

								} else {
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(12,
												        "Cancel success.");
										}
									}.start();
								}
							} else {
								BtLog.e("BluetoothCommManager", "cancell failed!");
								ackRetryCount2++;

								// A reply other than the cancel acknowledgement is tolerated
								// twice, and the cancel frame is resent with a 1000 ms ACK timer.
								// ackRetryCount2 is never reset in this handler, so the count
								// carries over between cancels.
								if (ackRetryCount2 > 2) {
									resetWaitState();
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}

									connectLock.unlock();

									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--6");
										// 回调onError->取消失败
										new Thread() {
											public void run() {
												if (downloadCallback != null)
													downloadCallback
													        .onDownloadError(-10);
											}
										}.start();

									} else {
										// 回调onError
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onError(13,
													        "Cancel failed.");
											}
										}.start();
									}
								} else {
									// The timeout is reset to 1000 ms for cancel and shutdown
									// retries, whatever value was used for data.
									ackTimeout = 1000;
									CommData sendData = new CommData((byte) 67,
									        null);
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									ackTimer = new Timer();
									ackTimer.schedule(new WaitAckTimeoutTask(),
									        ackTimeout);
									exchangeData2(sendData);

									connectLock.unlock();

								}
							}
							break;
						// 关机
						case 6:
							// Shutdown ends by opening bondCondition, whether the shutdown reply
							// arrived or retries ran out after 3 failures, so the waiting caller
							// always returns.
							if (recvCommData.getFrameType() == 83) {
								BtLog.e("BluetoothCommManager",
								        "shutdown success!");
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								connectLock.unlock();
								bondCondition.open();
							} else {
								BtLog.e("BluetoothCommManager", "shutdown failed!");
								shutdownRetryCount++;
								if (shutdownRetryCount > 2) {
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									connectLock.unlock();
									bondCondition.open();
								} else {
									ackTimeout = 1000;
									CommData sendData = new CommData((byte) 83,
									        null);
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									ackTimer = new Timer();
									ackTimer.schedule(new WaitAckTimeoutTask(),
									        ackTimeout);
									exchangeData2(sendData);

									connectLock.unlock();
								}
							}
							// A shutdown during a download always ends the download with
							// DOWNLOAD_ERROR, even on success.
							if (downloading) {
								downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
								downloadCondition.open();
								BtLog.d("BluetoothCommManager",
								        "mDownLoadCondition open--7");
							}
							break;

						default:
							break;
						}
					} else if (msg.arg1 == 20) {
						BtLog.e("BluetoothCommManager",
						        "ctrl thread--disconnect,deviceState="
						                + getDeviceIndex());
						// stateLock keeps the teardown below from overlapping with the reconnect
						// done in the timeout path, which takes the same lock.
						synchronized (stateLock) {
							switch (getDeviceIndex()) {
							case 0:
								lastBondState = 0;
								connectLock.unlock();
								break;
							case 1:
								// A disconnect while connecting (1) marks the setup as failed and
								// wakes the waiter on connectCondition.
								setupSuccess = false;
								connectLock.unlock();
								connectCondition.open();
								lastBondState = 1;
								break;
							case 2:
								// If the device was already closed, there is nothing left to tear
								// down; only the lock is released.
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									// Clearing messageHandler stops timer tasks from posting into
									// this thread, and quitting the Looper ends the thread after
									// this message. Teardown therefore has to come before any
									// reconnect can install a new control thread.
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									this.getLooper().quit();
									lastBondState = 2;
									connectLock.unlock();
								}
								break;
							case 3:
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									BtLog.d("BluetoothCommManager",
									        "send open 7");
									// A sender blocked on sendCondition is released so that it is
									// not left waiting on a dead connection.
									sendCondition.open();
									this.getLooper().quit();
									connectLock.unlock();
									lastBondState = 3;
								}
								break;
							case 4:
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									this.getLooper().quit();
									connectLock.unlock();
									lastBondState = 4;
								}
								break;
							case 5:
								if (connected == false) {
									// 关闭设备动作已经完成，底层不需要再次处理
									BtLog.e("BluetoothCommManager",
									        "already closed device");
									connectLock.unlock();
								} else {
									// 关闭socket
									if (connectThread != null) {
										connectThread.cancel3();
										connectThread = null;
									}
									if (readThread != null) {
										readThread.cancel2();
										readThread = null;
									}
									messageHandler = null;
									ctrlThread = null;

									if (frameHandler != null) {
										frameHandler.removeMessages(0);
										frameHandler.getLooper().quit();
										frameHandler = null;
										unpackThread = null;
									}

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									this.getLooper().quit();
									connectLock.unlock();
									lastBondState = 5;
								}
								break;
							case 6:
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								connectLock.unlock();
								bondCondition.open();
								lastBondState = 6;
								break;
							default:
								break;
							}
							// 主从模式下，请求或者发送状态时断开则重连
							if (commMode == 0) {
								BtLog.d("BluetoothCommManager",
								        "MODE_MASTERSLAVE--mDeviceState_temp ="
								                + lastBondState);
								if (lastBondState == 3
								        || lastBondState == 4)// 请求或者发送状态时断开，则重连
								{
									// The state is copied before the reconnect because
									// closeResourceForReconnect and openForReconnect can change
									// the device state.
									final int mDeviceState_temp_temp = lastBondState;
									closeResourceForReconnect();
									int ret = openForReconnect(macAddress);
									// A negative result from openForReconnect means the reconnect
									// failed. All timers stop and error -11 or code 20 is
									// reported.
									if (ret < 0) {
										// 关闭所有timer
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}

										if (downloadTimer != null) {
											downloadTimer.cancel();
											downloadTimer = null;
										}
										if (downloading) {
											downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
											downloadCondition.open();
											BtLog.d("BluetoothCommManager",
											        "MODE_MASTERSLAVE--mDownLoadCondition open--8");
											// 回调onError->重连失败
											new Thread() {
												public void run() {
													if (downloadCallback != null)
														downloadCallback
														        .onDownloadError(-11);
												}
											}.start();

										} else {
											if (commMode == 0) {
												if (cancelRequested)
													cancelRequested = false;
												new Thread() {
													public void run() {
														BtLog.e("BluetoothCommManager",
														        "MODE_MASTERSLAVE--openDeviceForReconnect failed--");
														if (callback != null)
															callback.onError(20,
															        "Bluetooth channel disconnected");
													}
												}.start();
											} else if (commMode == 1)
												new Thread() {
													public void run() {
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--openDeviceForReconnect failed--");
														if (callback != null)
															callback.onError(20,
															        "Bluetooth channel disconnected");
													}
												}.start();

										}
									} else {
										BtLog.d("BluetoothCommManager",
										        "MODE_MASTERSLAVE--reconnect successful--not send data again--");
										BtLog.d("BluetoothCommManager",
										        "MODE_MASTERSLAVE--reconnect successful-set DeviceState to before reconnect,DeviceState="
										                + mDeviceState_temp_temp);

										// After a successful reconnect the previous state is
										// restored. If it was sending, lastSentData is resent with
										// its original number, and connectionClosed is set so that
										// a later timeout does not start another reconnect.
										setDeviceIndex(mDeviceState_temp_temp);
										if (mDeviceState_temp_temp == 3) {
											if (lastSentData == null) {
												BtLog.e("BluetoothCommManager",
												        "MODE_MASTERSLAVE--reconnect successful--commdata==null--1");
											} else {
												try {
													// This call only probes for a null frame; the
													// NullPointerException catch below turns that case
													// into a log line.
													lastSentData.getFrameNumber();
													setDeviceIndex(3);
													BtLog.e("BluetoothCommManager",
													        "MODE_MASTERSLAVE--reconnect successful--timeout, resend data");
													int iii = FrameUtil
													        .getSendFrameNumber();// 记住当前要求发送的帧号
													FrameUtil
													        .setSendFrameNumber(
													                (short) (iii
													                        - 8));// 应该交给发送线程去发送的数据的帧号
													BtLog.e("BluetoothCommManager",
													        "MODE_MASTERSLAVE--reconnect successful--resend data framNumber="
													                + FrameUtil
													                        .getSendFrameNumber());
													// resend
													if (ackTimer != null) {
														ackTimer.cancel();
														ackTimer = null;
													}
													ackTimer = new Timer();
													ackTimer.schedule(
													        new WaitAckTimeoutTask(),
													        ackTimeout);
													exchangeData2(lastSentData);
													// 复位帧号
													FrameUtil.setSendFrameNumber(
													        (short) iii);
													connectionClosed = true;
												} catch (NullPointerException e) {
													BtLog.e("BluetoothCommManager",
													        "MODE_MASTERSLAVE--reconnect successful--commdata==null--2");
												}
											}
										}

									}
								} else {
									if (commMode == 0) {

										if (cancelRequested)
											cancelRequested = false;
										new Thread() {
											public void run() {
												BtLog.e("BluetoothCommManager",
												        "--ctrlThread--MODE_MASTERSLAVE--disconnect--");
												if (callback != null)
													callback.onError(20,
													        "Bluetooth channel disconnected");
											}
										}.start();

									} else if (commMode == 1)
										new Thread() {
											public void run() {
												BtLog.e("BluetoothCommManager",
												        "--ctrlThread--disconnect--MODE_DUPLEX--commMode=MODE_DUPLEX");
												if (callback != null)
													callback.onError(20,
													        "Bluetooth channel disconnected");
											}
										}.start();
									closeResource();
								}
							} else {
								// Duplex mode reconnects only when the drop happened while sending
								// (3). A drop while receiving is reported as a disconnect.
								if (commMode == 1) {
									BtLog.d("BluetoothCommManager",
									        "MODE_DUPLEX--mDeviceState_temp="
									                + lastBondState);

									if (lastBondState == 3) {
										final int mDeviceState_temp_temp = lastBondState;

										closeResourceForReconnect();
										int ret = openForReconnect(macAddress);
										if (ret < 0) {
											// 关闭所有timer
											if (ackTimer != null) {
												ackTimer.cancel();
												ackTimer = null;
											}

											if (downloadTimer != null) {
												downloadTimer.cancel();
												downloadTimer = null;
											}
											if (downloading) {
												downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
												downloadCondition.open();
												BtLog.d("BluetoothCommManager",
												        "MODE_DUPLEX--mDownLoadCondition open--8");
												// 回调onError->重连失败
												new Thread() {
													public void run() {
														if (downloadCallback != null)
															downloadCallback
															        .onDownloadError(-11);
													}
												}.start();

											} else {
												if (commMode == 0) {
													if (cancelRequested)
														cancelRequested = false;
													new Thread() {
														public void run() {
															BtLog.e("BluetoothCommManager",
															        "MODE_MASTERSLAVE--openDeviceForReconnect failed--");
															if (callback != null)
																callback.onError(20,
																        "Bluetooth channel disconnected");
														}
													}.start();
												} else if (commMode == 1)
													new Thread() {
														public void run() {
															BtLog.e("BluetoothCommManager",
															        "MODE_DUPLEX--openDeviceForReconnect failed--");
															if (callback != null)
																callback.onError(20,
																        "Bluetooth channel disconnected");
														}
													}.start();

											}
										} else {
											BtLog.d("BluetoothCommManager",
											        "MODE_DUPLEX--reconnect successful--not send data again--");
											BtLog.d("BluetoothCommManager",
											        "MODE_DUPLEX--reconnect successful-set DeviceState to before reconnect,DeviceState="
											                + mDeviceState_temp_temp);

											setDeviceIndex(
											        mDeviceState_temp_temp);
											if (mDeviceState_temp_temp == 3) {
												if (lastSentData == null) {
													BtLog.e("BluetoothCommManager",
													        "MODE_DUPLEX--reconnect successful--commdata==null--1");
												} else {
													try {
														lastSentData.getFrameNumber();
														setDeviceIndex(3);
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--reconnect successful--timeout, resend data");
														int iii = FrameUtil
														        .getSendFrameNumber();// 记住当前要求发送的帧号
														FrameUtil
														        .setSendFrameNumber(
														                (short) (iii
														                        - 8));// 应该交给发送线程去发送的数据的帧号
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--reconnect successful--resend data framNumber="
														                + FrameUtil
														                        .getSendFrameNumber());
														// resend
														if (ackTimer != null) {
															ackTimer.cancel();
															ackTimer = null;
														}
														ackTimer = new Timer();
														ackTimer.schedule(
														        new WaitAckTimeoutTask(),
														        ackTimeout);
														exchangeData2(
														        lastSentData);
														// 复位帧号
														FrameUtil
														        .setSendFrameNumber(
														                (short) iii);
														connectionClosed = true;
													} catch (NullPointerException e) {
														BtLog.e("BluetoothCommManager",
														        "MODE_DUPLEX--reconnect successful--commdata==null--2");
													}
												}
											}

										}
									} else {
										if (commMode == 0) {

											if (cancelRequested)
												cancelRequested = false;
											new Thread() {
												public void run() {
													BtLog.e("BluetoothCommManager",
													        "--ctrlThread--MODE_MASTERSLAVE--disconnect--");
													if (callback != null)
														callback.onError(20,
														        "Bluetooth channel disconnected");
												}
											}.start();

										} else if (commMode == 1)
											new Thread() {
												public void run() {
													BtLog.e("BluetoothCommManager",
													        "--ctrlThread--MODE_DUPLEX--disconnect--");
													if (callback != null)
														callback.onError(20,
														        "Bluetooth channel disconnected");
												}
											}.start();
										closeResource();
									}
								}
							}
						}
					} else {

						final CommErrorCode ce = new CommErrorCode(8,
						        "Unknown Error, call closeResource and open device again.");
						ce.setErrorCode(msg.arg1);
						ce.setMessageByCode(msg.arg1);

						int sendFF = 0;
						// A format error discards the partial frame and restarts parsing at STX.
						// The frame number parsed so far is kept so that a NAK can refer to it.
						if (msg.arg1 == 7) {// 帧格式错误，复位帧解析
							BtLog.e("BluetoothCommManager",
							        "ctrlThead--FRAMEFORMAT ERROR,code="
							                + msg.arg1);
							// connectLock is released while bufferLock is taken and then locked
							// again. This keeps the lock order at bufferLock without connectLock,
							// which the receive side presumably also follows.
							connectLock.unlock();
							synchronized (bufferLock) {
								frameState = FrameField.STX;
								receiveBuffer.clear();
								frameBuffer.clear();
								sendFF = frameParser.getFrameNumber();
								BtLog.e("BluetoothCommManager",
								        "ctrlThead--FRAMEFORMAT ERROR,frameNum ="
								                + sendFF);
								frameParser = new FrameParser();
								frameChecksum = 0;
							}
							connectLock.lock();
						}
						BtLog.d("BluetoothCommManager",
						        "DeviceState=" + getDeviceIndex());
						switch (getDeviceIndex()) {
						case 0:
							connectLock.unlock();
							break;
						case 1:
							connectLock.unlock();
							break;
						case 2:
							if (msg.arg1 == 7) {
								BtLog.d("BluetoothCommManager",
								        "STATE_CONNECTED--lrcError=" + aborted);
								// A NAK is sent only when aborted is set, and it carries the
								// broken frame number plus 1, just as an ACK does.
								if (aborted) {
									BtLog.d("BluetoothCommManager",
									        "STATE_CONNECTED--LRC ERROR,send NAK");
									CommData sendData = new CommData((byte) 78,
									        null);
									int bufNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber(
									        (short) (sendFF + 1));
									exchangeData2(sendData);
									FrameUtil.setSendFrameNumber(
									        (short) (bufNum));
									aborted = false;
								}

								connectLock.unlock();
							} else {
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								connectLock.unlock();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--9");
								}
							}

							break;
						// 发送数据的时候的异常
						case 3:
							// A data wait timeout while sending reports onTimeout only in
							// master/slave mode with a request outstanding. The resend logic below
							// still runs.
							if (msg.arg1 == 14) {// 等待数据超时
								BtLog.d("BluetoothCommManager",
								        "wait data timeout--state=STATE_SENDING");
								if (!downloading) {
									if (commMode == 0) {
										if (cancelRequested) {
											cancelRequested = false;
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onTimeout();
												}
											}.start();
										}

									}
								}
							}
							// A timeout in sending state first resends up to three times. After
							// that the link is torn down and reopened once (connectionClosed marks
							// that this was done). After the reconnect, one more timeout resends
							// once more (bondAttempts), and a further one gives up and
							// disconnects.
							if (retryCount < 3
							        && !connectionClosed) {
								// 重发一次
								BtLog.e("BluetoothCommManager",
								        "timeout, resend data");
								int iii = FrameUtil.getSendFrameNumber();// 记住当前要求发送的帧号
								FrameUtil.setSendFrameNumber((short) (iii
								        - 8));// 应该交给发送线程去发送的数据的帧号
								BtLog.e("BluetoothCommManager",
								        "resend data framNumber="
								                + FrameUtil
								                        .getSendFrameNumber());
								// resend
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(lastSentData);
								// 复位帧号
								FrameUtil.setSendFrameNumber((short) iii);
								retryCount++;
							} else if (!connectionClosed) {
								// 超时-重试次数达到最大值--disconnect
								retryCount = 0;

								resetWaitState();
								BtLog.d("BluetoothCommManager",
								        "STATE_SEND - Recv timeout SendData Times too many!- stopResolve");
								BtLog.d("BluetoothCommManager",
								        "send open 7");
								sendCondition.open();

								// The lock is released for the reconnect because
								// closeResourceForReconnect and openForReconnect may need it or
								// may block for a long time.
								connectLock.unlock();

								// 超时-重试次数达到最大值--disconnect--尝试重连
								int ret = -1;
								synchronized (stateLock) {
									closeResourceForReconnect();
									ret = openForReconnect(macAddress);// 重连
								}
								if (ret < 0) {// 重连失败
									connectLock.lock();

									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									if (downloadTimer != null) {
										downloadTimer.cancel();
										downloadTimer = null;
									}

									if (downloading) {
										downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
										downloadCondition.open();
										BtLog.d("BluetoothCommManager",
										        "mDownLoadCondition open--10");
										// 回调onError->重连失败
										new Thread() {
											public void run() {
												if (downloadCallback != null)
													downloadCallback
													        .onDownloadError(-11);
											}
										}.start();

									} else {
										if (cancelRequested)
											cancelRequested = false;
										// 回调onError
										new Thread() {
											public void run() {
												if (callback != null)
													callback.onError(20,
													        "Bluetooth channel disconnected");
											}
										}.start();
									}

								} else {// 重连成功-重发数据
									connectLock.lock();
									// The frame is resent only if the reconnect really left the
									// link connected.
									if (connected) {
										setDeviceIndex(3);

										BtLog.e("BluetoothCommManager",
										        "reconnect successful--timeout, resend data");
										int iii = FrameUtil
										        .getSendFrameNumber();// 记住当前要求发送的帧号
										FrameUtil.setSendFrameNumber(
										        (short) (iii - 8));// 应该交给发送线程去发送的数据的帧号

										BtLog.e("BluetoothCommManager",
										        "reconnect successful--resend data framNumber="
										                + FrameUtil
										                        .getSendFrameNumber());
										// resend
										if (ackTimer != null) {
											ackTimer.cancel();
											ackTimer = null;
										}
										ackTimer = new Timer();
										ackTimer.schedule(
										        new WaitAckTimeoutTask(),
										        ackTimeout);
										exchangeData2(lastSentData);
										// 复位帧号
										FrameUtil.setSendFrameNumber(
										        (short) iii);
										BtLog.d("BluetoothCommManager",
										        "set reconnected=true--1");
										connectionClosed = true;
									}
								}

							} else if (bondAttempts >= 1) {
								bondAttempts = 0;
								resetWaitState();
								BtLog.d("BluetoothCommManager",
								        "STATE_SEND-reconnect--send reach max 2");
								sendCondition.open();
								setDeviceIndex(0);
								connectionClosed = false;
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}

								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								if (connectBroadcastThread != null) {
									connectBroadcastThread.quit();
									connectBroadcastThread = null;
								} else {
									BtLog.d("BluetoothCommManager",
									        "broadcastThreadConnect=null");
								}
								BtLog.d("BluetoothCommManager",
								        "ctrlThread()--ConnectStateReceiverRegistered="
								                + connectReceiverRegistered);
								if (connectReceiverRegistered) {
									try {
										appContext
										        .unregisterReceiver(
										                disconnectReceiver);
										connectReceiverRegistered = false;
									} catch (IllegalArgumentException e) {
										BtLog.d("BluetoothCommManager",
										        "Receiver not registered--14--");
									} catch (Exception e1) {
										BtLog.d("BluetoothCommManager",
										        "--unknown Exception catched--60--");
									}
								}
								BtLog.e("BluetoothCommManager",
								        "reconnect--send reach max 2, set STATE_DISCONNECT");
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--11");
									// 回调onError->连接断开
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-11);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null) {
												callback.onError(20,
												        "Bluetooth channel disconnected");
											}
										}
									}.start();
								}
								// closeResource runs without the lock, which is taken again
								// afterwards so that the unlock after the switch stays balanced.
								connectLock.unlock();
								closeResource();
								connectLock.lock();

							} else {
								BtLog.e("BluetoothCommManager",
								        "reconnect successful--timeout, resend data");
								int iii = FrameUtil
								        .getSendFrameNumber();// 记住当前要求发送的帧号
								FrameUtil.setSendFrameNumber(
								        (short) (iii - 8));// 应该交给发送线程去发送的数据的帧号
								BtLog.e("BluetoothCommManager",
								        "reconnect successful--resend data framNumber="
								                + FrameUtil
								                        .getSendFrameNumber());
								// resend
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(
								        new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(lastSentData);
								// 复位帧号
								FrameUtil.setSendFrameNumber(
								        (short) iii);
								bondAttempts++;
							}
							connectLock.unlock();
							break;
						// 接收数据的时候的异常
						case 4:
							// A format error while receiving only NAKs the frame. The receive wait
							// continues, and the peer is expected to resend.
							if (msg.arg1 == 7) {
								BtLog.d("BluetoothCommManager",
								        "STATE_RECVING--lrcError=" + aborted);
								if (aborted) {
									BtLog.d("BluetoothCommManager",
									        "STATE_RECVING--LRC ERROR,send NAK");
									CommData sendData = new CommData((byte) 78,
									        null);
									int bufNum = FrameUtil.getSendFrameNumber();
									FrameUtil.setSendFrameNumber(
									        (short) (sendFF + 1));
									exchangeData2(sendData);
									FrameUtil.setSendFrameNumber(
									        (short) (bufNum));
									aborted = false;
								}
								connectLock.unlock();
								break;
							}
							resetWaitState();
							if (ackTimer != null) {
								ackTimer.cancel();
								ackTimer = null;
							}
							if (downloadTimer != null) {
								downloadTimer.cancel();
								downloadTimer = null;
							}
							connectLock.unlock();

							// A data timeout while receiving becomes onTimeout in master/slave
							// mode, or DOWNLOAD_TIMEOUT for a download. Any other error code is
							// passed on to the user through CommErrorCode.
							if (msg.arg1 == 14) {// 等待数据超时
								BtLog.d("BluetoothCommManager",
								        "wait data timeout--state=STATE_RECVING");
								if (!downloading) {
									BtLog.d("BluetoothCommManager",
									        "ctrlThead:timeout,commMode="
									                + commMode
									                + ",isExchanging="
									                + cancelRequested);

									if (commMode == 0) {
										if (cancelRequested) {
											cancelRequested = false;
											new Thread() {
												public void run() {
													if (callback != null)
														callback.onTimeout();
												}
											}.start();
										}

									}
								} else {// 升级过程中单向通信通信超时
									downloadEvent = DownloadEvent.DOWNLOAD_TIMEOUT;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--12");
								}
							} else {
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--13");
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-100);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(
												        ce.getErrorCode(),
												        ce.getErrorMessage());
										}
									}.start();
								}

							}

							break;
						// Any error while cancelling counts as a failed cancel and shares
						// ackRetryCount2 with the frame path. The cancel frame is resent at most
						// twice.
						case 5:
							BtLog.e("BluetoothCommManager", "cancel failed!");
							ackRetryCount2++;

							if (ackRetryCount2 > 2) {
								resetWaitState();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								connectLock.unlock();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--14");
									// 回调onError->取消失败
									new Thread() {
										public void run() {
											if (downloadCallback != null)
												downloadCallback
												        .onDownloadError(-10);
										}
									}.start();

								} else {
									if (cancelRequested)
										cancelRequested = false;
									// 回调onError
									new Thread() {
										public void run() {
											if (callback != null)
												callback.onError(13,
												        "Cancel failed.");
										}
									}.start();
								}
							} else {
								ackTimeout = 1000;
								CommData sendData = new CommData((byte) 67, null);
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(sendData);

								connectLock.unlock();

							}
							break;
						case 6:
							BtLog.e("BluetoothCommManager", "shutdown failed!");
							shutdownRetryCount++;
							// Shutdown errors are retried twice. After that bondCondition is
							// opened so that the caller stops waiting even without a reply.
							if (shutdownRetryCount > 2) {
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (downloadTimer != null) {
									downloadTimer.cancel();
									downloadTimer = null;
								}
								connectLock.unlock();
								bondCondition.open();
								if (downloading) {
									downloadEvent = DownloadEvent.DOWNLOAD_ERROR;
									downloadCondition.open();
									BtLog.d("BluetoothCommManager",
									        "mDownLoadCondition open--15");
								} else {
									if (cancelRequested)
										cancelRequested = false;
								}

							} else {
								ackTimeout = 1000;
								CommData sendData = new CommData((byte) 83, null);
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new WaitAckTimeoutTask(),
								        ackTimeout);
								exchangeData2(sendData);

								connectLock.unlock();
							}

							break;
						default:
							break;
						}
					}
				}
			};
			Looper.loop();
		}
	}

  private class ConnectThread extends Thread
  {
    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private int method2Tried;
    private int method3Tried;
    private int connectAttempts;

    @SuppressLint("NewApi")
    public ConnectThread(BluetoothDevice remoteDevice )
    {
      BluetoothSocket localBluetoothSocket2 = null;
      this.device = remoteDevice;
      this.connectAttempts = 0;
      this.method2Tried = 0;
      this.method3Tried = 0;

      // A null result from loadParam falls back to commParam, so commParam must be set before a
      // ConnectThread is built or this throws NullPointerException.
      BluetoothCommParam localBluetoothCommParam = BluetoothCommManager.this.loadParam(BluetoothCommManager.appContext);
      if (localBluetoothCommParam == null)
      {
    	   BtLog.d("BluetoothCommManager", "load par from FileSystem failed, load it from base table");
         BluetoothCommManager.this.rfCommMethod = BluetoothCommManager.this.commParam.XCP_getRfCommMethod();
         BluetoothCommManager.this.sleepTime = BluetoothCommManager.this.commParam.XCP_getSleepTime();
         BluetoothCommManager.this.needPair = BluetoothCommManager.this.commParam.XCP_getNeedPair();
          BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + BluetoothCommManager.this.rfCommMethod + ",sleepTime=" + BluetoothCommManager.this.sleepTime + ",needPair=" + BluetoothCommManager.this.needPair);
      }
      else//User parameter correctly loaded.
      {
    	  BtLog.d("BluetoothCommManager", "load par from FileSystem successful");
        BluetoothCommManager.this.rfCommMethod = localBluetoothCommParam.XCP_getRfCommMethod();
        BluetoothCommManager.this.sleepTime = localBluetoothCommParam.XCP_getSleepTime();
        BluetoothCommManager.this.needPair = localBluetoothCommParam.XCP_getNeedPair();
        BtLog.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + BluetoothCommManager.this.rfCommMethod	 + ",sleepTime=" + BluetoothCommManager.this.sleepTime + ",needPair=" + BluetoothCommManager.this.needPair);
      }

      // In test mode the values held in the static fields override the loaded ones; testMode is
      // cleared right after, so the override applies to one connection only.
      if (BluetoothCommManager.testMode)
      {
    	  BtLog.d("BluetoothCommManager", "isTestMode-user parameter:needPair=" + BluetoothCommManager.defaultParamSubNumber
            + ",rfCommMethod=" + BluetoothCommManager.connectedRfMethod + ",sleepTime=" + BluetoothCommManager.defaultParamFlag);
        BluetoothCommManager.this.needPair = BluetoothCommManager.defaultParamSubNumber;
        BluetoothCommManager.this.rfCommMethod = BluetoothCommManager.connectedRfMethod;
        BluetoothCommManager.this.sleepTime = BluetoothCommManager.defaultParamFlag;
      }
      else{  	  
    	  BtLog.d("BluetoothCommManager", "is not in TestMode");
      }

      BluetoothCommManager.testMode = false;
      // The values chosen for this connection are stored back into the static fields, so a later
      // test-mode connection reuses them unless they are changed in between.
      BluetoothCommManager.defaultParamSubNumber = BluetoothCommManager.this.needPair;
      BluetoothCommManager.defaultParamFlag = BluetoothCommManager.this.sleepTime;
      BluetoothCommManager.connectedRfMethod = BluetoothCommManager.this.rfCommMethod;
 
      BtLog.d("BluetoothCommManager", "Build.VERSION.SDK_INT="+ Build.VERSION.SDK_INT);
      
      // Below SDK 10 method 3 is always used whatever was loaded.
      if(Build.VERSION.SDK_INT<10){
		  BtLog.d("BluetoothCommManager", "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
    	BluetoothCommManager.this.rfCommMethod = 3;
      }
			 
      try
      {
        // Method 1 uses a UUID socket built through BondUtils, method 2 a socket on fixed RFCOMM
        // channel 6, method 3 the public createRfcommSocketToServiceRecord; any other value falls
        // back to method 3 and rewrites rfCommMethod to 3.
        if (BluetoothCommManager.this.rfCommMethod == 1)
        {
        	BtLog.d("BluetoothCommManager", "RfCommMethod=1,phone model=" + Build.MODEL);
          // The connectAttempts, method2Tried and method3Tried counters record which method was
          // started.
          this.connectAttempts = 1;
          localBluetoothSocket2 = BondUtils.createSocketWithUuid(remoteDevice.getClass(), remoteDevice, BluetoothCommManager.SPP_UUID);
        }
        else if (BluetoothCommManager.this.rfCommMethod == 2)
        {
          BtLog.d("BluetoothCommManager", "RfCommMethod=2,phone model=" + Build.MODEL);
          this.method2Tried = 1;
          localBluetoothSocket2 = BondUtils.createSocketOnChannel(remoteDevice.getClass(), remoteDevice, 6);
        }
        else if (BluetoothCommManager.this.rfCommMethod == 3)
        {
          BtLog.d("BluetoothCommManager", "RfCommMethod=3,phone model=" + Build.MODEL);
          this.method3Tried = 1;
          localBluetoothSocket2 = remoteDevice.createRfcommSocketToServiceRecord(BluetoothCommManager.SPP_UUID);

        }
        else
        {
        	 BtLog.d("BluetoothCommManager", "RfCommMethod is default,phone model=" + Build.MODEL);
             this.method3Tried = 1;
            BluetoothCommManager.this.rfCommMethod = 3;
            localBluetoothSocket2 = remoteDevice.createRfcommSocketToServiceRecord(BluetoothCommManager.SPP_UUID);
        }
      }
      catch (IOException localIOException)
      {
          BtLog.error("BluetoothCommManager", "create() failed", localIOException);
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
          BtLog.error("BluetoothCommManager", "IllegalArgumentException-", localIllegalArgumentException);
          localIllegalArgumentException.printStackTrace();
      }
      catch (NoSuchMethodException localNoSuchMethodException)
      {
          BtLog.error("BluetoothCommManager", "NoSuchMethodException-", localNoSuchMethodException);
          localNoSuchMethodException.printStackTrace();

      }
      catch (IllegalAccessException localIllegalAccessException)
      {
          BtLog.error("BluetoothCommManager", "IllegalAccessException-", localIllegalAccessException);
          localIllegalAccessException.printStackTrace();
      }
      catch (InvocationTargetException localInvocationTargetException)
      {
          BtLog.error("BluetoothCommManager", "InvocationTargetException-", localInvocationTargetException);
          localInvocationTargetException.printStackTrace();
      }

      // Assigned after the try so the field is set once on every path, null on failure.
      this.socket = localBluetoothSocket2;
    }

		/**
		 * Connect sequence: first the socket given at start with the saved sleep time, then a
		 * retry with the saved method, then method 1, method 3 and method 2 in that order, each
		 * tried at most once. Between steps it stops early on userBreak, calibrating, connected3
		 * or pairing, and with noDelay on model MX4.
		 */
		@Override
		@SuppressLint("NewApi")
		public void run() {
			BtLog.d("BluetoothCommManager", "BEGIN ConnectThread ");  
			// Checked before any sleep so a break requested before the thread started costs no
			// delay.
			if(userBreak){
				BtLog.e("BluetoothCommManager", "user BreakOpenProcess--1");
				if (connectThread != null) {
					connectThread = null;
				}
				setupSuccess = false;
				connectCondition.open();
				return;
			}

			boolean open = true;
			
			if(socket != null){
			
			// A saved sleep time of 1000 means the short wait worked before; any other value takes
			// the 3 s path in the else branch below.
			if(sleepTime == 1000){
				//1.Sleep 1s,then try connect--RfCommMethod is default;2.if failed, sleep 3s then try connect--RfCommMethod is default ;
				//3.if failed,try connect--RfCommMethod=1--sleep 3s;4.if failed,try connect--RfCommMethod=3--sleep 3s;5.if failed,try connect--RfCommMethod=2--sleep 3s.

				try {
					BtLog.d("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
					
					if(noDelay){
						BtLog.d("BluetoothCommManager", "user set no delay,so no delay--1");
					}else{
					// A device that was not bonded last time gets 3 s instead of 1 s, presumably
					// to let bonding finish before connecting.
					if(needPair == 1){
						if(bondedLastTime){
							BtLog.d("BluetoothCommManager", "par file indicate need pair,bonded Last Time,so sleep 1s"); 
							Thread.sleep(1000);
						}
						else{
							BtLog.d("BluetoothCommManager", "par file indicate need pair,not bonded Last Time,so sleep 3s"); 
							Thread.sleep(3000);
						}
					}else{
						BtLog.d("BluetoothCommManager", "par file indicate need not pair,so sleep 1s"); 
						Thread.sleep(1000);
					}}
				
					BtLog.d("BluetoothCommManager", "BEGIN mmSocket.connect()");
					// connect the bluetooth socket. Block until connect is
					// successful or exception occur
					socket.connect();
					
					// connectAttempts is checked before the method flags, so method 1 wins if
					// several have been tried.
					if(connectAttempts == 1){
						connectedRfMethod = 1;
					}else if(method2Tried == 1){
						connectedRfMethod = 2;
					}else if(method3Tried == 1){
						connectedRfMethod = 3;
					}
					sleepTime = 1000;
					// needPair is only ever lowered to 0 by a pairing result of 0; any other
					// pairResult leaves the saved value as it was.
					if(pairResult == 0){
					 needPair = pairResult;
					}
					BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
					boolean savePara = saveParam(appContext,commParam);
					if(!savePara){
						BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
					}
					open = true;

				}
				
				catch (IOException e ) {
					open = false;
					BtLog.e("BluetoothCommManager", "connect failed--1--IOException--message=" + e.getMessage());
                    if(connectThread!=null)
                    	connectThread.cancel3();
                    
					// On "Host is down" the remaining methods are skipped and setup is reported as
					// failed at once. getMessage() may be null, and then this line throws
					// NullPointerException.
					if(e.getMessage().contains("Host is down")){// Host is down bug appears
						connectThread = null;
						setupSuccess = false;
						connectCondition.open();
						return;
					}
				}
				catch (InterruptedException e) {
					open = false;
					e.printStackTrace();

					BtLog.e(
							"BluetoothCommManager",
							"connect failed--1--InterruptedException");
					if(connectThread!=null)
						connectThread.cancel3();
						
				} catch (NullPointerException e) {
					open = false;
					e.printStackTrace();
					BtLog.e(
							"BluetoothCommManager",
							"connect failed--1--NullPointerException");
					if(connectThread!=null)
					connectThread.cancel3();
				}
                
                // An aborted open returns without opening connectCondition, so whoever set
                // connectAborted is responsible for releasing any waiter.
                if (connectAborted) {

					BtLog.e(
							"BluetoothCommManager",
							"openFailedReturned,setup thread now return--1");
					openFailedCount++;
					return;

				}

				if(!open){
					
					if(noDelay){
						BtLog.d("BluetoothCommManager", "user set no delay,so no try delay 3s--1");
					}else{
						try {
							Thread.sleep(1000);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					if(userBreak||calibrating||connected3||pairing){
						BtLog.e("BluetoothCommManager",
								"user BreakOpenProcess--2");
						BtLog.e("BluetoothCommManager",
								"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+ pairing);
						if (connectThread != null) {
							connectThread = null;
						}
						setupSuccess = false;
						connectCondition.open();
						return;
					}

					try {

					// The retry rebuilds the socket with the saved method: 1 or unknown uses
					// BondUtils with the SPP UUID, 2 uses BondUtils on channel 6, and 3 uses the
					// public createRfcommSocketToServiceRecord.
					if(rfCommMethod == 1){
						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=1");
						connectAttempts = 1;
						socket = BondUtils.createSocket(device.getClass(), device, SPP_UUID);
					}else if(rfCommMethod == 2){

						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=2");
						method2Tried = 1;
						socket = BondUtils.createSocket(device.getClass(), device, 6);
						
					}else if(rfCommMethod == 3){

						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod=3");
						method3Tried =1;
						socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					}else{
						BtLog.d("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod is default");
						connectAttempts = 1;
						socket = BondUtils.createSocket(device.getClass(), device, SPP_UUID);
					}
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--1--");
					} else {


						Thread.sleep(3000);
							
							BtLog
							.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
							socket.connect();
							if(connectAttempts == 1){
								connectedRfMethod = 1;
							}else if(method2Tried == 1){
								connectedRfMethod = 2;
							}else if(method3Tried == 1){
								connectedRfMethod = 3;
							}
							sleepTime = 3000;
							if(pairResult == 0){
							 needPair = pairResult;
							}
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							open = true;
					}
					}
					catch (IOException e ) {
						open = false;
						BtLog.e("BluetoothCommManager", "connect failed--1--IOException--message=" + e.getMessage());
	                    if(connectThread!=null)
	                    	connectThread.cancel3();
	                    
						if(e.getMessage().contains("Host is down")){// Host is down bug appears
							connectThread = null;
							setupSuccess = false;
							connectCondition.open();
							return;
						}
					}
					catch (InterruptedException e) {
						open = false;
						e.printStackTrace();

						BtLog.e(
								"BluetoothCommManager",
								"connect failed--1--InterruptedException");
						if(connectThread!=null)
							connectThread.cancel3();
							
					}
					
					catch (IllegalArgumentException e) {
						open = false;
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						open = false;
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						open = false;
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						open = false;
						e.printStackTrace();
					} 
					catch (NullPointerException e) {
						open = false;
						e.printStackTrace();
						BtLog.e(
								"BluetoothCommManager",
								"connect failed--2--NullPointerException");
						if(connectThread!=null)
							connectThread.cancel3();
					}
                    }
				}
				
				}else{

			try {
				
			if(noDelay){
				BtLog.d("BluetoothCommManager", "user set no delay,so no delay--2");
			}else{
				Thread.sleep(3000);
			}
			
			BtLog.d("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
			// connect the bluetooth socket. Block until connect is
			// successful or exception occur
			socket.connect();
			if(connectAttempts == 1){
				connectedRfMethod = 1;
			}else if(method2Tried == 1){
				connectedRfMethod = 2;
			}else if(method3Tried == 1){
				connectedRfMethod = 3;
			}
			sleepTime = 3000;
			if(pairResult == 0){
			 needPair = pairResult;
			}
			BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
			boolean savePara = saveParam(appContext,commParam);
			if(!savePara){
				BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
			}
			open = true;

			}
			
			catch (IOException e ) {
				open = false;
				BtLog.e("BluetoothCommManager", "connect failed--1--IOException--message=" + e.getMessage());
                if(connectThread!=null)
                	connectThread.cancel3();
                
				if(e.getMessage().contains("Host is down")){// Host is down bug appears
					connectThread = null;
					setupSuccess = false;
					connectCondition.open();
					return;
				}
			}
			catch (InterruptedException e) {
				open = false;
				e.printStackTrace();

				BtLog.e(
						"BluetoothCommManager",
						"connect failed--1--InterruptedException");
				if(connectThread!=null)
					connectThread.cancel3();
					
			} catch (NullPointerException e) {
				open = false;
				e.printStackTrace();
				BtLog.e(
						"BluetoothCommManager",
						"connect failed--3--NullPointerException");
				if(connectThread!=null)
				connectThread.cancel3();
			}

			
			}

			} else {
				BtLog.d("BluetoothCommManager", "mmSocket=null--0--");
				open = false;
			}

			if (connectAborted) {

				BtLog.e("BluetoothCommManager", "openFailedReturned,setup thread now return--2");
				openFailedCount++;
				return;

			}
			BtLog.d("BluetoothCommManager", "phone model="+Build.MODEL);


			// Fallback steps run only while nothing has connected and bonding has not failed; each
			// one is skipped if its flag shows the method was already tried above.
			if (!open && ! bondFailed) {// first try RfCommMethod=1
				
				// API level 10 and above is required for this fallback step.
				if (Build.VERSION.SDK_INT >= 10) {
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userBreak||calibrating||connected3||pairing||(Build.MODEL.equals("MX4")&& noDelay)){
					BtLog.e("BluetoothCommManager",
							"user BreakOpenProcess--4");
					BtLog.e("BluetoothCommManager",
							"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+ pairing);
					if (connectThread != null) {
						connectThread = null;
					}
					setupSuccess = false;
					connectCondition.open();
					return;
				}
				if(connectAttempts==0){
				BtLog.d("BluetoothCommManager", "try connect--RfCommMethod=1--sleep 3s ");
				try {
					socket = BondUtils.createSocket(device.getClass(), device, SPP_UUID);
					connectAttempts = 1;
					try {
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--2--");
					} else {

						if(noDelay){
							BtLog.d("BluetoothCommManager", "user set no delay,so no delay--3");
						}else{
							Thread.sleep(3000);
						}
							
							BtLog
							.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()---1 ");
							socket.connect();
							if(connectAttempts == 1){
								connectedRfMethod = 1;
							}
							rfCommMethod = 1;
							
							// When the saved sleep time was 3000 it is kept, otherwise 1000 is
							// saved. commParam is the field here; the local declared below shadows
							// it only after this line.
							if(commParam.XCP_getSleepTime()==3000){
								BtLog
								.d(
										"BluetoothCommManager",
										"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---1 ");
							sleepTime = 3000;
							}else{
							sleepTime = 1000;
							}
							if(pairResult == 0){
							 needPair = pairResult;
							}
							// This local shadows the commParam field, so the field still holds the
							// previously loaded parameters.
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							open = true;
					}
				}
				catch (IOException e ) {
					open = false;
					BtLog.e("BluetoothCommManager", "connect failed--2--IOException--message=" + e.getMessage());
                    if(connectThread!=null)
                    	connectThread.cancel3();
                    
					if(e.getMessage().contains("Host is down")){// Host is down bug appears
						connectThread = null;
						setupSuccess = false;
						connectCondition.open();
						return;
					}
				}
				catch (InterruptedException e) {
					open = false;
					e.printStackTrace();

					BtLog.e(
							"BluetoothCommManager",
							"connect failed--2--InterruptedException");
					if(connectThread!=null)
						connectThread.cancel3();
						
				} catch (NullPointerException e) {
					open = false;
					e.printStackTrace();
					BtLog.e(
							"BluetoothCommManager",
							"connect failed--4--NullPointerException");
					if(connectThread!=null)
					connectThread.cancel3();
				}
				} catch (IOException e) {

					open = false;
					e.printStackTrace();
				} catch (IllegalArgumentException e) {

					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"IllegalArgumentException-", e);
					e.printStackTrace();
				} catch (NoSuchMethodException e) {

					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"NoSuchMethodException-", e);
					e.printStackTrace();
				}catch (IllegalAccessException e) {
					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"IllegalAccessException-", e);
					e.printStackTrace();
				}catch (InvocationTargetException e) {
					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"InvocationTargetException-", e);
					e.printStackTrace();
				} 
				}
				

			}	
			}
			
			if (connectAborted) {

				BtLog.e("BluetoothCommManager", "openFailedReturned,setup thread now return--3");
				openFailedCount++;
				return;

			}

			if (!open && !bondFailed) {

				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userBreak||calibrating||connected3||pairing||(Build.MODEL.equals("MX4")&& noDelay)){
					BtLog.e("BluetoothCommManager",
							"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+ pairing);
					BtLog.e("BluetoothCommManager",
							"user BreakOpenProcess--5");
					if (connectThread != null) {
						connectThread = null;
					}
					setupSuccess = false;
					connectCondition.open();
					return;
				}

				if(method3Tried == 0){
				
				BtLog.d("BluetoothCommManager", "try connect--RfCommMethod=3--sleep 3s ");
				try {
					BtLog.d("BluetoothCommManager", "RfCommMethod=3 ");
					socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
					method3Tried = 1;
					try {
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--3--");
					} else {

						if(noDelay){
							BtLog.d("BluetoothCommManager", "user set no delay,so no delay--4");
						}else{
							Thread.sleep(3000);
						}

					
						
							BtLog.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()---3 ");
							socket.connect();
							if(method3Tried == 1){
								connectedRfMethod = 3;
							}
							rfCommMethod = 3;
							if(commParam.XCP_getSleepTime()==3000){
								BtLog
								.d(
										"BluetoothCommManager",
										"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---2 ");
							sleepTime = 3000;
							}else{
							sleepTime = 1000;
							}
							if(pairResult == 0){
							needPair = pairResult;
							}
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							open = true;
					}
					}
					catch (IOException e ) {
						open = false;
						BtLog.e("BluetoothCommManager", "connect failed--4--IOException--message=" + e.getMessage());
	                    if(connectThread!=null)
	                    	connectThread.cancel3();
	                    
						if(e.getMessage().contains("Host is down")){// Host is down bug appears
							connectThread = null;
							setupSuccess = false;
							connectCondition.open();
							return;
						}
					}
					catch (InterruptedException e) {
						open = false;
						e.printStackTrace();

						BtLog.e(
								"BluetoothCommManager",
								"connect failed--1--InterruptedException");
						if(connectThread!=null)
							connectThread.cancel3();
							
					} catch (NullPointerException e) {
						open = false;
						e.printStackTrace();
						BtLog.e(
								"BluetoothCommManager",
								"connect failed--6--NullPointerException");
						if(connectThread!=null)
						connectThread.cancel3();
					}


				} catch (IOException e) {
					open = false;
					e.printStackTrace();
				}catch (IllegalArgumentException e) {
					open = false;
					BtLog.e(
							"BluetoothCommManager",
							"IllegalArgumentException-", e);
					e.printStackTrace();
				}
				}
				

			}

			if (connectAborted) {

				BtLog.e("BluetoothCommManager", "openFailedReturned,setup thread now return--4");
				openFailedCount++;
				return;

			}

			if (!open && ! bondFailed) {
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(userBreak||calibrating||connected3||pairing||(Build.MODEL.equals("MX4")&& noDelay)){
					BtLog.e("BluetoothCommManager",
							"user BreakOpenProcess--6");
					BtLog.e("BluetoothCommManager",
							"isBreakOpenProcess="+userBreak+","+"isCalibrating="+calibrating+","+"isOpenWithPara="+ connected3+","+"pairing="+pairing);
					if (connectThread != null) {
						connectThread = null;
					}
					setupSuccess = false;
					connectCondition.open();
					return;
				}

				if(method2Tried == 0){
				
				BtLog.d("BluetoothCommManager", "try connect--RfCommMethod=2--sleep 3s ");
				try {

					BtLog.d("BluetoothCommManager", "RfCommMethod=2 ");
					socket = BondUtils.createSocket(device.getClass(), device, 6);
					method2Tried = 1;
					try {
					if (socket == null) {
						open = false;
						BtLog.e("BluetoothCommManager",
								"mmSocket == null--4--");
					} else {

						if(noDelay){
							BtLog.d("BluetoothCommManager", "user set no delay,so no delay--5");
						}else{
							Thread.sleep(3000);
						}

					
						
							BtLog.d(
									"BluetoothCommManager",
									"BEGIN mmSocket.connect()---2 ");
							socket.connect();
							if(method2Tried == 1){
								connectedRfMethod = 2;
							}
							// Unlike the other methods, a method-2 connect saves its parameters
							// only when pairResult is 0, and then stores rfCommMethod as 1, not 2.
							if(pairResult == 0){
							needPair = pairResult;
							rfCommMethod = 1;
							
							if(commParam.XCP_getSleepTime()==3000){
								BtLog
								.d(
										"BluetoothCommManager",
										"para file indicate sleep 3s,so save sleep 3s to btCommpara.xml---3 ");
							sleepTime = 3000;
							}else{
							sleepTime = 1000;
							}
							BluetoothCommParam commParam = new BluetoothCommParam(rfCommMethod,sleepTime,needPair);
							boolean savePara = saveParam(appContext,commParam);
							if(!savePara){
								BtLog.e("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
							}
							}
							open = true;
					}
					}
					catch (IOException e ) {
						open = false;
						BtLog.e("BluetoothCommManager", "connect failed--3--IOException--message=" + e.getMessage());
	                    if(connectThread!=null)
	                    	connectThread.cancel3();
	                    
						if(e.getMessage().contains("Host is down")){// Host is down bug appears
							connectThread = null;
							setupSuccess = false;
							connectCondition.open();
							return;
						}
					}
					catch (InterruptedException e) {
						open = false;
						e.printStackTrace();

						BtLog.e(
								"BluetoothCommManager",
								"connect failed--3--InterruptedException");
						if(connectThread!=null)
							connectThread.cancel3();
							
					} catch (NullPointerException e) {
						open = false;
						e.printStackTrace();
						BtLog.e(
								"BluetoothCommManager",
								"connect failed--7--NullPointerException");
						if(connectThread!=null)
						connectThread.cancel3();
					}

				} catch (IOException e) {
					open = false;

					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					open = false;

					e.printStackTrace();

				}catch (NoSuchMethodException e) {
					open = false;

					e.printStackTrace();
				}catch (IllegalAccessException e) {
					open = false;

					e.printStackTrace();
				}catch (InvocationTargetException e) {
					open = false;

					e.printStackTrace();
				} 
				}
			}

			// All methods have failed or been skipped; report failure and release the waiter.
			if (!open) {
				BtLog.e("BluetoothCommManager", "connect failed");
				connectThread = null;

				setupSuccess = false;
				connectCondition.open();
				return;
			}
			 

			BtLog
					.d("BluetoothCommManager", "connect ok");


			// The connect thread clears its own reference before starting the reader, so a new
			// open is not blocked by a stale connectThread.
			connectThread = null;

			// Any previous reader is cancelled first so only one thread reads from the socket.
			if (readThread != null) {
				readThread.cancel2();
				readThread = null;
			}


			readThread = new ConnectedThread(socket);
			readThread.start();
			
			// A short pause lets the reader thread start before the parameter frame is sent, so
			// the reply is not missed.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Frame 0x50 payload: method byte, sleep time big-endian, then the model name bytes.
			// For example, method 1 with 3000 ms gives 01 0B B8 followed by the model bytes.
			if ( ! bondFailed  ) {
				BtLog.d(
						"BluetoothCommManager",
						"send PARAMATER");
				List<Byte> abc=new ArrayList();
				byte byte0 = (byte)rfCommMethod;
				byte byte1 = (byte)((sleepTime>>8)&0xff);
				byte byte2 = (byte)(sleepTime&0xff);
				String phoneModel = Build.MODEL;
				int TMPsleepTime1 = byte1&0xff;
				int TMPsleepTime2 = byte2&0xff;
				BtLog
				.d("BluetoothCommManager", "phoneModel ="+phoneModel+","+"rfCommMethod = "+byte0+","+"sleepTemeHi="+TMPsleepTime1+","+"sleepTemeLow="+TMPsleepTime2);
				abc.add(byte0);
				abc.add(byte1);
				abc.add(byte2);
				// getBytes() uses the platform default charset and builds a new array on every
				// loop pass.
				for (int j=0;j<phoneModel.getBytes().length;j++){
					abc.add(phoneModel.getBytes()[j]);
				}
				CommData dataSend = new CommData((byte)0x50, abc);
				exchangeData2(dataSend);
			}
			// setupSuccess is set before the condition is opened, so a woken waiter reads the
			// final value.
			setupSuccess = true;
			connectCondition.open();
		}

        /**
         * Closes and clears the socket. An IOException from close is logged and not rethrown, so
         * callers never see a failure here.
         */
        public void cancel3() {
            try {
                BtLog.d("BluetoothCommManager", "SetupConnectionThread--cancel()");
                boolean dataHaveLock = false;
                // When the static bond retry flag is set the socket is closed at once, with no
                // attempt to take the data lock.
                if (bondRetryFlag) {
                    BtLog.d("BluetoothCommManager", "SetupConnectionThread--cancel()--readBlockFlag=" + bondRetryFlag);
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } else {
                    // wait at most one second for the data lock before closing the socket
                    try {
                        // Waits at most one second for the data lock, then closes the socket
                        // whether or not it was acquired, so a reader holding the lock past that
                        // point cannot stop cancellation.
                        dataHaveLock = dataLock.tryLock(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BtLog.d("BluetoothCommManager", "SetupConnectionThread--cancel()--get socketObjectLock");
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    // Unlock only when tryLock succeeded; unlocking a lock this thread does not
                    // hold would throw IllegalMonitorStateException.
                    if (dataHaveLock) {
                        dataLock.unlock();
                    }
                }
            } catch (IOException e) {
                BtLog.error("BluetoothCommManager", "unable to close socket,socket during connection failure", e);
            }
        }}

  private class ConnectedThread extends Thread
  {
    private BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public ConnectedThread(BluetoothSocket connectedSocket)
    {
    	BtLog.d("BluetoothCommManager", "create ExchangeThread");
      this.socket = connectedSocket;
      InputStream inStream = null;
      OutputStream outStream = null;
      try{
        inStream = connectedSocket.getInputStream();
        outStream = connectedSocket.getOutputStream();
      } catch (IOException localIOException){
    	  BtLog.error("BluetoothCommManager","temp sockets not created", localIOException);
      }
      // Either stream may be null if getting it failed; run and write would then throw, and those
      // failures are caught.
      this.inputStream = inStream;
      this.outputStream = outStream;
    }

    public void run()
    {
      byte[] buffer = new byte[4096];

      try {
          // The loop runs until pairingRequested is set; each pass holds dataLock only while
          // checking the adapter and reading, so cancel2 can take the lock between passes to close
          // the socket.
          while (!pairingRequested) {
              dataLock.lock();

              if (!defaultAdapter.isEnabled()) {
                  BtLog.d("BluetoothCommManager", "BluetoothAdapter is disabled");
                  // The lock is released before notifying, since return skips the unlock at the
                  // end of the loop.
                  if (dataLock != null) {
                      try {
                          dataLock.unlock();
                      } catch (IllegalMonitorStateException localIllegalMonitorStateException) {
                          BtLog.e("BluetoothCommManager",
                                  "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
                      }
                  }

                  // arg1 20 is posted on adapter loss, read failure and write failure alike; it is
                  // suppressed when pairingRequested is already set, because the loop exit is then
                  // expected.
                  if (!pairingRequested && messageHandler != null) {
                      Message message = messageHandler.obtainMessage();
                      message.arg1 = 20;
                      message.obj = null;
                      message.sendToTarget();
                  }
                  return;
              }

              // A null socket, which cancel2 sets after closing, ends the thread without posting a
              // message.
              if (socket != null) {

                  // Reading only when bytes are available keeps the read from blocking while the
                  // lock is held in the normal case; a zero count skips straight to unlock and
                  // sleep.
                  if (inputStream.available() != 0) {

                      BtLog.d("BluetoothCommManager", "begin read");
                      // Set just before the blocking read so cancel2 knows the lock is held for an
                      // unbounded time and closes the socket directly instead of waiting on
                      // dataLock; closing the socket is what unblocks the read.
                      bondRetryFlag = true;
                      BtLog.d("BluetoothCommManager", "begin read------22222");

                      for (int i = 0; i < buffer.length; i++)
                          buffer[i] = 0;

                      // At most 4096 bytes per read, so a larger frame arrives as several messages
                      // and reassembly is left to the frame handler.
                      int readLen = inputStream.read(buffer);
                      bondRetryFlag = false;
                      if (readLen > 0) {
                          // A fresh copy of exactly readLen bytes is sent because buffer is
                          // cleared and reused on the next pass while the handler may still be
                          // reading the message.
                          byte[] tempBuf = new byte[readLen];
                          System.arraycopy(buffer, 0, tempBuf, 0, readLen);
                          BtLog.e("BluetoothCommManager", "read thread readLen=" + readLen);
                          if (BluetoothCommManager.this.frameHandler != null) {
                              // arg1 carries the byte count; what is fed is the raw chunk, not a
                              // parsed frame.
                              BluetoothCommManager.this.frameHandler.obtainMessage(BluetoothCommManager.STATE_CONNECTED, readLen, -1,
                                      tempBuf).sendToTarget();
                          }
                      }
                  }
                  dataLock.unlock();
                  try {
                      // A 10 ms pause between polls keeps the loop from spinning and gives other
                      // threads a chance at dataLock.
                      Thread.sleep(10);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
              } else {
                  dataLock.unlock();
                  return;
              }
          }
          BtLog.d("BluetoothCommManager", "user close device, so exit ExchangeThread");
      } catch (IOException e) {
          BtLog.e("BluetoothCommManager", "IOException in ExchangeThread run()");
          // An exception can be thrown with or without dataLock held, so unlocking may raise
          // IllegalMonitorStateException, which is caught and only logged.
          if (dataLock != null) {
              try {
                  dataLock.unlock();
              } catch (IllegalMonitorStateException e2) {
                  BtLog.e("BluetoothCommManager",
                          "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
              }
          }
          if (!pairingRequested && messageHandler != null) {
              Message message = messageHandler.obtainMessage();
              message.arg1 = 20;
              message.obj = null;
              message.sendToTarget();
          }
      } catch (NullPointerException e) {
          e.printStackTrace();
          BtLog.e("BluetoothCommManager", "NullPointerException in ExchangeThread run()");
          if (dataLock != null) {
              try {
                  dataLock.unlock();
              } catch (IllegalMonitorStateException e2) {
                  BtLog.e("BluetoothCommManager",
                          "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
              }
          }
      } catch (Exception e) {
          e.printStackTrace();
          BtLog.e("BluetoothCommManager", "unknown Exception in ExchangeThread run()");
          if (dataLock != null) {
              try {
                  dataLock.unlock();
              } catch (IllegalMonitorStateException e2) {
                  BtLog.e("BluetoothCommManager",
                          "IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
              }
          }
      }

    }

    /**
     * A failed write posts arg1 20 even when pairingRequested is set, unlike the read path.
     */
    public void write(byte[] paramArrayOfByte)
    {
      try
      {
        this.outputStream.write(paramArrayOfByte);
        return;
      }
      catch (IOException localIOException)
      {
          BtLog.error("BluetoothCommManager", "Exception during write", localIOException);
          if (BluetoothCommManager.messageHandler != null)
          {
            Message message = BluetoothCommManager.messageHandler.obtainMessage();
            message.arg1 = 20;
            message.obj = null;
            message.sendToTarget();
          }
      }
    }

    public void cancel2()
    {
      try
      {
          BtLog.d("BluetoothCommManager", "ExchangeThread--cancel()");
        // Reads bondRetryFlag without the lock; it is a plain static field, so the value seen here
        // may lag the exchange thread.
        if (bondRetryFlag)
          {
              BtLog.d("BluetoothCommManager", "ExchangeThread--cancel()--readBlockFlag=" + bondRetryFlag);
            if (this.socket != null)
            {
              this.socket.close();
              this.socket = null;
            }
          }
          else
        {
          boolean socketReleased = false;
         try {
            // Waits at most one second for the exchange loop to release the lock; if it is not
            // obtained the socket is still closed, and unlock is only called when tryLock
            // succeeded.
            socketReleased = dataLock.tryLock(1, TimeUnit.SECONDS);
	     } catch (InterruptedException e) {
            e.printStackTrace();
		}
          BtLog.d("BluetoothCommManager", "ExchangeThread--cancel()--get socketObjectLock");

          if (this.socket != null)
          {
            this.socket.close();
            this.socket = null;
          }
          if (socketReleased)
            dataLock.unlock();
        }
      }
      catch (IOException localIOException)
      {
          BtLog.error("BluetoothCommManager", "close() of connect socket failed", localIOException);
      }
    }
  }

    private class UnpackDataThread extends Thread {
        @Override
        public void run() {
            // The frame handler is created on this thread's own looper, so every frame is unpacked
            // on this thread in arrival order.
            Looper.prepare();
            frameHandler = new Handler() {
                /**
                 * 当有消息发送过来的时候就会在这里回调
                 */
                @Override
                public void handleMessage(Message msg) {

                    BtLog.d("BluetoothCommManager", "UnpackDataThread handleMessage data len=:" + msg.arg1);
                    switch (msg.what) {
                        case 2:
                            byte[] output = (byte[]) msg.obj;
                            BtLog.d("BluetoothCommManager", "data len=" + output.length);

                            try {
                                UnPackBluetoothFrame(output, output.length);
                            } catch (CommErrorException e) {
                                BtLog.e("BluetoothCommManager", e.toString());
                                if (messageHandler != null) {
                                    Message tmp = messageHandler.obtainMessage();
                                    tmp.arg1 = 7;
                                    tmp.obj = null;
                                    tmp.sendToTarget();
                                }
                            }
                            break;
                    }
                }
            };
            // Blocks here and processes messages until the looper is quit.
            Looper.loop();
        }
    }}
