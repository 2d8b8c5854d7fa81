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

@SuppressLint({ "DefaultLocale" })
public class BluetoothCommManager extends CommunicationManagerBase {
	
	public static final int RESULT_FAILED = -2;
	private static Context appContext = null;
	

	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	
	
	public static final int STATE_CONNECTED = 2;
	
	public static final int ERROR_DOWNLOADING = -4;

	private BluetoothAdapter bluetoothAdapter;

	private Lock connectLock = null;
	private Lock dataLock = null;

	private boolean connected = false;

	private static boolean bondRetryFlag = false;
	private static boolean closing = false;
	
	private boolean connectFailed = false;

	private boolean setupSuccess = false;
	private static boolean connectReceiverRegistered = false;

	private ConditionVariable connectCondition = null;
	private ConditionVariable pairCondition = null;

	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private HandlerThread connectBroadcastThread = null;
	private Handler connectBroadcastHandler = null;
	private boolean connectAborted = false;

	private boolean bondedLastTime = false;

	private boolean aborted = false;
	private boolean opening = false;
	private boolean dataReady = false;

	private short needPair = -1;
	
	private short pairResult = -1;
	public interface StateListener {
		public void onResult(int state);
	}

	private ConnectThread connectThread;
	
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
	private static BluetoothDevice connectedDevice = null;

	private BluetoothDevice remoteDevice = null;


	private int createBondCount = 0;
	private int bondRetryCount = 0;
	
	private boolean connected3 = false;
	
	private Timer scanTimeoutTimer = null;



	private enum OpenState {
		NOTSTART, START, FINISHED;
	}

	private FrameField frameState = FrameField.STX;

	private enum FrameField {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}




	private ArrayList<Byte> receiveBuffer = new ArrayList<Byte>();
	private ArrayList<Byte> frameBuffer = new ArrayList<Byte>();
	private FrameParser frameParser = null;
	private byte frameChecksum = 0;
	private Object bufferLock = new Object();

	private boolean userBreak = false;
	private boolean pairing = false;

	private enum DownloadEvent {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}

	private int lastBondState = -1;

	private boolean bluetoothEnabled = false;

	private ConditionVariable enableCondition = null;

	private BluetoothAdapter defaultAdapter = null;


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


	
	

}
