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
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase{

	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = -2;
	public static final int ERROR_DOWNLOADING = -4;

	public static final int STATE_CONNECTED = 2;

	private static Context appContext;
	private static boolean connectReceiverRegistered = false;
	private static boolean bondRetryFlag = false;
	private static boolean closing = false;
	public static final String EXTRA_PAIRING_VARIANT="android.bluetooth.device.extra.PAIRING_VARIANT";
	private static BluetoothDevice connectedDevice=null;
	private ConnectThread connectThread;
	private BluetoothAdapter bluetoothAdapter;
	private Lock connectLock = null;
	private Lock dataLock = null;
	private boolean connected = false;
	private boolean connectFailed = false;
	private boolean setupSuccess = false;
	private ConditionVariable connectCondition = null;
	private ConditionVariable pairCondition = null;
	private CommunicationCallBack callback = null;
	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private HandlerThread broadcastThreadConnect = null;
	private Handler broadcastHandlerConnect = null;
	private boolean connectAborted = false;
	private static boolean noDelay = false;
	private boolean bondedLastTime = false;
	private boolean aborted = false;	

	private enum OpenState {
		NOTSTART, START, FINISHED
	};

	private enum DownloadState {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	};

	private enum FrameField {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	};

	public interface ResultListener {
		void onResult(int value);
	}

	private boolean opening = false;

	private boolean dataReady = false;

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
	private BluetoothDevice currentDevice = null;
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
	private boolean userBreak = false;	
	private boolean pairing = false;
	private int lastBondState = -1;	
	private boolean bluetoothEnabled = false;
	private ConditionVariable enableCondition = null;

	private BluetoothAdapter defaultAdapter = null;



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
}
