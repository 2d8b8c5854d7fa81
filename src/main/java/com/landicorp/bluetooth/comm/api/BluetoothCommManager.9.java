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
 * Bluetooth transport over CommunicationManagerBase. It opens a device by MAC address, enabling
 * the adapter and bonding as needed, then runs control and unpack threads for framed data.
 */
@SuppressLint("DefaultLocale")
public class BluetoothCommManager extends CommunicationManagerBase {
    public final static int RESULT_FAILED = -2;
    public final static String EXTRA_PAIRING_VARIANT = "android.bluetooth.device.extra.PAIRING_VARIANT";
    private static Context appContext;
    public final static int RESULT_OK = 0;
    public final static int STATE_CONNECTED = 2;
    public final static int ERROR_DOWNLOADING = -4;
    private static boolean connectReceiverRegistered = false;
    private static boolean bondRetryFlag = false;
    private static boolean closing = false;
    private static BluetoothDevice connectedDevice = null;
    private static boolean noDelay = false;

    private ConnectThread mSetupConnectionThread;
    private BluetoothAdapter bluetoothAdapter;
    private Lock connectLock = null;
    private Lock dataLock = null;
    private boolean connected = false;
    private boolean connectFailed = false;
    private boolean mSetupConnectionSuccess = false;
    private ConditionVariable connectCondition = null;
    private ConditionVariable pairCondition = null;
    private CommunicationCallBack callback = null;
    private HandlerThread broadcastThread = null;
    private Handler broadcastHandler = null;
    private HandlerThread connectBroadcastThread = null;
    private Handler connectBroadcastHandler = null;
    private boolean connectAborted = false;
    private boolean bondedLastTime = false;
    private boolean aborted = false;
    private boolean opening = false;
    private boolean dataReady = false;
    private short needPair = -1;// 0: pairing is skipped
    private short pairResult = -1;// -1: unknown, 0: pairing not completed
    private CtrlThread ctrlThread = null;
    private UnpackDataThread unpackThread = null;
    private ConditionVariable abortCondition = null;
    private int retryCount = 0;
    private String pinCode = "0000";
    private boolean connected2 = false;
    private String macAddress = null;
    private boolean connectionClosed = false;
    private int bondAttempts = 0;
    private boolean pairingRequested = false;
    private int commMode = -1;// 1: duplex, 0: master-slave
    private boolean bondFailed = false;
    private BluetoothDevice remoteDevice = null;
    private int createBondCount = 0;
    private int bondRetryCount = 0;
    private boolean connected3 = false;
    private Timer scanTimeoutTimer = null;
    private FrameField frameState = FrameField.STX;
    private ArrayList<Byte> receiveBuffer = new ArrayList<>();
    private ArrayList<Byte> frameBuffer = new ArrayList<>();
    private FrameParser frameParser = null;
    private byte frameChecksum = 0;
    private Object bufferLock = new Object();
    private boolean userBreak = false;
    private boolean pairing = false;
    private int lastBondState = -1;
    private boolean bluetoothEnabled = false;
    private ConditionVariable enableCondition = null;
    private BluetoothAdapter defaultAdapter = null;

    private enum OpenState {NOTSTART, START, FINISHED}

    private enum DownloadState {
        DOWNLOAD_START,
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT,
        DOWNLOAD_ERROR
    }

    /**
     * Receive parser states in the order the fields of one frame arrive, from STX through ETX.
     */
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

    public interface StateListener {
        void onStateChanged(int state);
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

}
