package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {

    public static final int RESULT_FAILED = -2;

    public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";

    private enum OpenState {
        NOTSTART,
        START,
        FINISHED,
    }

    private enum DownloadStatus {
        DOWNLOAD_START,
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT,
        DOWNLOAD_ERROR
    }

    private enum FrameField {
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

    private static Context appContext;
    /**
     * bluetooth state:bluetooth has been connected fine.
     */
    public static final int STATE_CONNECTED = 2;

    /**
     * execute function successful.
     */
    public static final int RESULT_OK = 0;

    public static final int ERROR_DOWNLOADING = -4;

    private static boolean mConnectReceiverRegistered = false;
    private static boolean mBondRetry = false;
    private static boolean mClosing = false;
    private static BluetoothDevice connectedDevice = null;
    private static boolean noDelay = false;
    private ConnectThread connectThread;
    private BluetoothAdapter bluetoothAdapter;
    private Lock connectLock = null;
    private Lock dataLock = null;
    private boolean connected = false;
    private boolean connectFailed = false;
    private boolean mSetupConnectionSuccess = false;
    private ConditionVariable connectCondition = null;
    private ConditionVariable pairCondition = null;
    private HandlerThread broadcastThread = null;
    private Handler broadcastHandler = null;
    private HandlerThread broadcastThreadConnect = null;
    private Handler broadcastHandlerConnect = null;
    private boolean connectAborted = false;
    private boolean mBondedLastTime = false;
    private boolean mDataListener = false;
    private boolean opening = false;
    private boolean mDataReady = false;
    private short needPair = -1;
    private short pairResult = -1;
    private CtrlThread ctrlThread = null;
    private UnpackDataThread unpackThread = null;
    private ConditionVariable abortCondition = null;
    private int retryCount = 0;
    private String macAddress = null;
    private boolean connectionClosed = false;
    private int bondAttempts = 0;
    private boolean pairingRequested = false;
    private int commMode = -1;
    private boolean bondFailed = false;
    private BluetoothDevice remoteDevice = null;
    private int createBondCount = 0;
    private int bondRetryCount = 0;
    private boolean connected3 = false;
    private Timer scanTimeoutTimer = null;
    private FrameField frameState = FrameField.STX;
    private ArrayList<Byte> receiveBuffer = new ArrayList<Byte>();
    private ArrayList<Byte> frameBuffer = new ArrayList<Byte>();
    private FrameParser frameParser = null;
    private byte frameChecksum = 0;
    private Object bufferLock = new Object();

    private boolean mUserBreak = false;
    private boolean pairing = false;
    private int lastBondState = -1;
    private boolean bluetoothEnabled = false;
    private ConditionVariable enableCondition = null;
    private BluetoothAdapter defaultAdapter = null;

    /**
     * Receives a status code.
     */
    public interface StateListener {
        void onResult(int status);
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

}
