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
public class BluetoothCommManager extends CommunicationManagerBase {
	/*
	 * 错误码定义
	 */
	public static final int RESULT_OK = 0;
	private static final int ERROR_PARAMETER = -1;
	public static final int RESULT_FAILED = -2;
	private static final int ERROR_TIME_OUT = -3;
	public static final int ERROR_DOWNLOADING = -4;
	/*
	 * 静态日志部分
	 */
	private static final String TAG = "BluetoothCommManager";

	/*
	 * 静态参数部分
	 */
	public static final String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
	private static Context appContext;
	public static final int STATE_CONNECTED = 2;

	/*
	 * 状态标识以及锁部分
	 */
	private Lock connectLock = null;// 保证通讯事务的原子性
	private Lock dataLock = null;
	private boolean connected = false;// 当前通讯管理器在连接中
	private boolean connectFailed = false;
	private boolean setupSuccess = false;
	private ConditionVariable connectCondition = null;
	private ConditionVariable pairCondition = null;
	private CommunicationCallBack callback = null;

	/*
	 * 广播接收器部分
	 */
	private HandlerThread broadcastThread = null;
	private Handler broadcastHandler = null;
	private HandlerThread broadcastThreadConnect = null;
	private Handler broadcastHandlerConnect = null;
	private static boolean connectReceiverRegistered = false;// 用于注册和注销断开广播接收器

	/*
	 * 蓝牙控制参数部分
	 */
	private BluetoothAdapter bluetoothAdapter;
	private static boolean bondRetryFlag = false;
	private static boolean closing = false;
	private static BluetoothDevice connectedDevice = null;
	private static boolean noDelay = false;
	private boolean connectAborted = false;

	private boolean bondedLastTime = false;
	private ConnectThread connectThread;
	private ConditionVariable abortCondition = null;
	private boolean aborted = false;
	private boolean opening = false;

	private boolean dataReady = false;
	/*
	 * 配对码控制部分 目前可配对的值是 0-自动跳过配对
	 */
	private short needPair = -1;
	/*
	 * 配对操作结果 0-失败 -1-初始
	 */
	private short pairResult = -1;

	/*
	 * 线程部分 建立连接线程见上面
	 */
	private CtrlThread ctrlThread = null;
	private UnpackDataThread unpackThread = null;
	/*
	 * 连接相关变量
	 */
	private int retryCount = 0;
	private String macAddress = null;
	private boolean connectionClosed = false;

	/*
	 * 配对相关控制变量
	 */
	private int bondAttempts = 0;
	private boolean pairingRequested = false;

	/*
	 * 0--单向 1-双向 -1没设置过
	 */
	private int commMode = -1;
	/*
	 * 配对时的几种标志
	 */
	private boolean bondFailed = false;
	private BluetoothDevice remoteDevice = null;
	private int createBondCount = 0;
	private int bondRetryCount = 0;
	private boolean connected3 = false;
	private Timer scanTimeoutTimer = null;

	private enum OpenState {
		NOTSTART, START, FINISHED
	};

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

	private ArrayList<Byte> receiveBuffer = new ArrayList<Byte>();

	/*
	 * 蓝牙帧解帧部分: STX,帧类型,帧序号(高低字节),帧长度(高低字节),数据,LRC,ETX
	 */
	private enum FrameField {
		/**
		 * Frame parser states in wire order; FRAMELRC holds the checksum byte accumulated in
		 * frameChecksum.
		 */
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	};

	private FrameField frameState = FrameField.STX;
	private ArrayList<Byte> frameBuffer = new ArrayList<Byte>();
	private FrameParser frameParser = null;
	private byte frameChecksum = 0;

	private Object bufferLock = new Object();
	private boolean userBreak = false;

	private boolean pairing = false;
	private int lastBondState = -1;

	@SuppressWarnings("unused")
	private enum DownloadEvent {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}

	private boolean bluetoothEnabled = false;
	private ConditionVariable enableCondition = null;

	private BluetoothAdapter defaultAdapter = null;

	/*
	 * 状态结果回调接口
	 */
	public interface StateListener {
		public void onResult(int state);
	}
}
