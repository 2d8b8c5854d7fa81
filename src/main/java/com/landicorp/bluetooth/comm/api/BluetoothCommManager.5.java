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

/**
 * 蓝牙设备之间通信的管理类
 */
@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase
{
	public static final int RESULT_FAILED = -2;
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	private static Context appContext;
	public static final int RESULT_OK = 0;
	public static final int STATE_CONNECTED = 2;
	public static final int ERROR_DOWNLOADING = -4;

	private static boolean connectReceiverRegistered = false;
	private static boolean bondRetryFlag = false;
	private static boolean disconnectByUser = false;
	private static BluetoothDevice connectedDevice = null;

	private ConnectThread connectThread;
	private BluetoothAdapter bluetoothAdapter;
	private Lock openLock = null;
	private Lock connectLock = null;
	private boolean deviceOpened = false;
	private boolean closing = false;
	private boolean setupSuccess = false;
	private ConditionVariable connectCondition = null;
	private ConditionVariable pairCondition = null;
	private CommunicationCallBack callback = null;
	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private HandlerThread broadcastThreadConnect = null;
	private Handler broadcastHandlerConnect = null;
	private boolean connectFailed = false;
	private boolean bondedBefore = false;
	private boolean aborted = false;
	private boolean opening = false;
	private boolean executing = false;
	private short needPair = -1;
	private short pairState = -1;
	private CtrlThread ctrlThread = null;
	private UnpackDataThread unpackThread = null;
	private ConditionVariable cancelCondition = null;
	private int receiveFrameFlag = 0;
	private String macAddress = null;
	private boolean dataReceived = false;
	private int requestCmd = 0;
	private boolean disconnectReceived = false;
	private int commMode = -1;
	private boolean cmdFinished = false;
	private BluetoothDevice currentDevice = null;
	private int createBondCount = 0;
	private int retryCount = 0;
	private boolean scanFinished = false;
	private Timer scanTimeoutTimer = null;
	private ParseState parseState = ParseState.STX;
	private ArrayList<Byte> frameBuffer = new ArrayList<>();
	private ArrayList<Byte> dataBuffer = new ArrayList<>();
	private ReceivedFrame receivedFrame = null;
	private byte frameLrc = 0;
	private Object parseLock = new Object();
	private boolean breakOpenProcess = false;
	private boolean pairing = false;
	private int resultCode = -1;
	private boolean bluetoothEnabled = false;
	private ConditionVariable enableCondition = null;
	private BluetoothAdapter defaultAdapter = null;

	private enum OpenState
	{
		NOTSTART,
		START,
		FINISHED
	}

	private enum DownloadState
	{
		DOWNLOAD_START,
		DOWNLOAD_END,
		DOWNLOAD_SEND_OK,
		DOWNLOAD_RECEIVE,
		DOWNLOAD_TIMEOUT,
		DOWNLOAD_ERROR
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
				receivedFrame = new ReceivedFrame();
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
					appContext.registerReceiver(pairingRequestReceiver, filter, null, broadcastHandler);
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
						appContext.unregisterReceiver(connectStateReceiver);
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
						appContext.registerReceiver(connectStateReceiver, connectFilter, null, broadcastHandlerConnect);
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
							appContext.unregisterReceiver(pairingRequestReceiver);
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
							appContext.unregisterReceiver(pairingRequestReceiver);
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
				setBluetoothParam(true, new BluetoothCommParam(param.XCP_getRfCommMethod(), param.XCP_getSleepTime(),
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
					setConnectState(1);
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
							setConnectState(1);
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
								setConnectState(1);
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
									setConnectState(1);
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
											appContext.unregisterReceiver(pairingRequestReceiver);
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
											appContext.unregisterReceiver(connectStateReceiver);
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
										setConnectState(0);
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
									setConnectState(1);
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
								appContext.unregisterReceiver(pairingRequestReceiver);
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
								appContext.unregisterReceiver(connectStateReceiver);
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
							setConnectState(0);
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
						setConnectState(1);
					}
				} else
				{
					bondedBefore = true;
					BtLog.d("BluetoothCommManager",
							"tryOpenDevice with callback--bonded last time, connect directly");
					this.connectThread.setDaemon(true);
					this.connectThread.start();
					setConnectState(1);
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
					appContext.unregisterReceiver(pairingRequestReceiver);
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
						releaseResources();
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
						setConnectState(2);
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
						appContext.unregisterReceiver(connectStateReceiver);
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
					setConnectState(0);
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
}
