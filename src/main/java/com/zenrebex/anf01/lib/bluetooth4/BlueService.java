/*
 * Runs a BLE session through a bound DeviceService: scanning, connecting, picking the SPP service
 * and sending framed request/reply data, with outcomes reported to a DcBleListener as DcBle
 * events. The constructor binds the service and registers one broadcast receiver per DeviceService
 * action, and those receivers chain the flow: a connected state starts service discovery, and
 * discovery picks the SPP service, sets ISInitOk, reports InitOk and enables notifications.
 * WriteCharacteristic sends a request in 20-byte chunks, each paced by the write broadcast on
 * sendLock. It then blocks on revLock until handleData has assembled a full 'AF' frame, the
 * timeout thread fires or an error broadcast arrives. The device map, mContext and ISInitOk are
 * static and so shared by every instance.
 */
package com.zenrebex.anf01.lib.bluetooth4;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.zenrebex.anf01.lib.model.UUIDUtils;
import com.zenrebex.anf01.lib.util.AFCharUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装BLE设备的扫描、连接、SPP数据收发，通过 {@link DcBleListener} 回调结果。
 * 
 * @see DeviceService
 */
@SuppressLint("NewApi")
public class BlueService extends Service {
    private static final String TAG = BlueService.class.getSimpleName();

    /**
     * Static and set by each constructor before binding and registering, so all instances work
     * with the most recently supplied Context.
     */
    public static Context mContext;

    /** 蓝牙设备集合 */
    public static Map<String, BluetoothDevice> bluetoothDeviceMap = new HashMap<String, BluetoothDevice>();

    /**
     * Set when service discovery picks the SPP service and cleared when mDevice disconnects; it
     * gates SPP selection and the disconnect calls in Connect and disConnect.
     */
    public static boolean ISInitOk = false;

    /** 本应用程序的绑定服务 */
    public DeviceServiceConnection mConnection;
    /** 远程BLECommand服务 */
    public IDeviceCommand mService;

    /** 真正的蓝牙设备 */
    public BluetoothDevice mDevice;
    /** 连接的SPP服务接口 */
    public BTServiceProfile mServiceProfile;
    /** SPP portocol */
    public BTCharacteristicProfile mCharacteristicProfile;

    /** true表示正在扫描 */
    public boolean mfScanning = false;
    /** true表示SPP注册通知允许写 */
    public boolean mNotificationEnabled = false;

    /** interface */
    private DcBleListener listener;

    // DeviceDiscoveredRecevier
    public DeviceDiscoveredReceiver mDeviceDiscoveredReceiver;
    // ScanStopReceiver
    public ScanStopReceiver mScanStopReceiver;
    // ServicesDiscoveredReceiver
    public LocalServicesDiscoveredReceiver mServicesDiscoveredReceiver;
    // ConnectionStateReceiver
    public LocalConnectionStateReceiver mConnectionStateReceiver;
    // RSSIRecevier
    public RSSIReceiver mRSSIReceiver;
    // CharacteristicReceiver
    public CharacteristicChangedReceiver mCharacteristicChangedReceiver;
    public CharacteristicReadReceiver mCharacteristicReadReceiver;
    public CharacteristicWriteReceiver mCharacteristicWriteReceiver;
    // DeviceErrorReceiver
    public DeviceErrorRecevier mDeviceErrorRecevier;

    /** 收数据的最后cmd */
    private byte[] revBytes = null;
    /**
     * Monitor the writer blocks on for a reply; handleData, the timeout thread and the error
     * receiver call notifyAll on it.
     */
    private Object revLock = new Object();

    /** 是否等待接收返回 */
    private boolean isWait = false;

    /** 发送的时间 */
    private long sendTime = 0;
    /** 当前的时间 */
    private long currentTimt = 0;

    /**
     * In seconds; set by each WriteCharacteristic call and also passed to scanDevices by
     * StartScan, so it is 0 until the first write.
     */
    private int outTime;

    /**
     * 设置接口
     * 
     * @param listener
     */
    public void setDcBleListener(DcBleListener listener) {
	// Set this right after construction, because onServiceConnected and the receivers call the
	// listener without a null check.
	this.listener = listener;
    }

    /**
     * 被绑定的蓝牙服务
     */
    public BlueService(Context context) {
	mContext = context;
	// Binding is asynchronous, so mService stays null until onServiceConnected; StartScan reports
	// error 124 in that window.
	initializeDeviceService();
    }

    /**
     * @param receiver
     * @param action
     */
    protected void addReceiver(BroadcastReceiver receiver, String action) {
	IntentFilter filter = new IntentFilter();
	filter.addAction(action);
	mContext.registerReceiver(receiver, filter);
    }

    /**
     * Set when binding and cleared by disConnect; nothing in this class calls unbindService.
     */
    private boolean isBindSer = false;

    public void initializeDeviceService() {
	AFCharUtils.showLogD(TAG, "initializeDeviceService...");
	mConnection = new DeviceServiceConnection();
	final Intent intent = new Intent(mContext, DeviceService.class);
	// BIND_AUTO_CREATE starts DeviceService if needed; ret only tells whether the bind was started
	// and is just logged.
	boolean ret = mContext.bindService(intent, mConnection, BIND_AUTO_CREATE);
	isBindSer = true;
	AFCharUtils.showLogD(TAG, "bindService ret::" + ret);

	mDeviceDiscoveredReceiver = new DeviceDiscoveredReceiver();
	addReceiver(mDeviceDiscoveredReceiver, DeviceService.ACTION_DEVICE_DISCOVERED);
	mScanStopReceiver = new ScanStopReceiver();
	addReceiver(mScanStopReceiver, DeviceService.ACTION_STOP_DEVICE_SCAN);
	mServicesDiscoveredReceiver = new LocalServicesDiscoveredReceiver();
	addReceiver(mServicesDiscoveredReceiver, DeviceService.ACTION_SERVICES_DISCOVERED);
	mConnectionStateReceiver = new LocalConnectionStateReceiver();
	addReceiver(mConnectionStateReceiver, DeviceService.ACTION_CONNECTION_STATE);
	mRSSIReceiver = new RSSIReceiver();
	addReceiver(mRSSIReceiver, DeviceService.ACTION_READ_RSSI);
	mCharacteristicChangedReceiver = new CharacteristicChangedReceiver();
	addReceiver(mCharacteristicChangedReceiver, DeviceService.ACTION_CHARACTERISTIC_CHANGED);
	mCharacteristicReadReceiver = new CharacteristicReadReceiver();
	addReceiver(mCharacteristicReadReceiver, DeviceService.ACTION_CHARACTERISTIC_READ);
	mCharacteristicWriteReceiver = new CharacteristicWriteReceiver();
	addReceiver(mCharacteristicWriteReceiver, DeviceService.ACTION_CHARACTERISTIC_WRITE);
	mDeviceErrorRecevier = new LocalDeviceErrorRecevier();
	addReceiver(mDeviceErrorRecevier, DeviceService.ACTION_ERROR);
    }

    /**
     * 扫描所有event_device
     */
    public void StartScan(List<String> uuidList) {
	try {
	    // A call while already scanning is ignored; mfScanning is cleared by StopScan, disConnect
	    // or the stop-scan broadcast.
	    if (!mfScanning) {
		// Clearing the static map lets devices seen in an earlier scan be reported as AddOk again.
		bluetoothDeviceMap.clear();
		// 如果没有绑定blue service,则返回错误
		if (mService == null) {
		    AFCharUtils.showLogE(TAG, "mService is null...");
		    DcBle dcBle = new DcBle();
		    dcBle.setAction(DcBle.Error);
		    dcBle.setMsg("绑定服务失败");
		    dcBle.setStatus(124);
		    listener.onComplete(dcBle);
		    return;
		}
		mfScanning = true;
		String[] uuids = null;
		// A null or empty list passes null to scanDevices rather than an empty array.
		if (uuidList != null && !uuidList.isEmpty()) {
		    int ul = uuidList.size();
		    uuids = new String[ul];
		    for (int i = 0; i < ul; i++) {
			uuids[i] = uuidList.get(i);
		    }
		}
		mService.scanDevices(uuids, outTime);
	    }
	} catch (RemoteException rex) {
	    rex.printStackTrace();
	}
    }

    /**
     * 连接到指定终端设备
     * 
     * @param deviceAddress
     */
    public void Connect(final String deviceAddress) {
	try {
	    int state = mService.getConnectionState(deviceAddress);
	    // Already connected to the current device: InitOk is reported again without reconnecting.
	    if (state == BluetoothProfile.STATE_CONNECTED && deviceAddress.equals(mDevice.getAddress())) {
		DcBle dcBle = new DcBle();
		dcBle.setAction(DcBle.InitOk);
		dcBle.setMsg("InitOk");
		AfBleDevice dcDevice = new AfBleDevice();
		dcDevice.setAddress(mDevice.getAddress());
		dcDevice.setDeviceName(mDevice.getName());
		dcBle.setBiz(dcDevice);
		listener.onComplete(dcBle);
	    } else {
		// While a connect is in progress nothing is done, so repeated calls don't stack connection
		// attempts.
		if (state != BluetoothProfile.STATE_CONNECTING) {
		    AFCharUtils.showLogD(TAG, "mService.connectDevice...");
		    if (ISInitOk) {
			// An initialised device is dropped first so only one connection is kept; ISInitOk is
			// cleared later by the disconnect broadcast.
			mService.disconnectDevice(mDevice.getAddress());
		    }
		    mService.connectDevice(deviceAddress, 30000);
		}
	    }
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
    }

    /**
     * 判断是否连接
     * 
     * @param deviceAddress
     * 
     * @return
     */
    public boolean IsConnected(String deviceAddress) {
	// -1 matches no BluetoothProfile state, so a RemoteException yields false.
	int state = -1;
	try {
	    state = mService.getConnectionState(deviceAddress);
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
	return state == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * 停止扫描
     */
    public void StopScan() {
	try {
	    if (mfScanning) {
		// The flag is cleared before the remote call, so ScanStopReceiver sees it false and sends
		// no StopScan event for this stop.
		mfScanning = false;
		mService.stopDeviceScan();
	    }
	} catch (RemoteException rex) {
	    rex.printStackTrace();
	}
    }

    /**
     * 断开连接
     * @param addStr
     */
    public void disConnect(String addStr) {
	try {
	    if (mfScanning) {
		mfScanning = false;
		mService.stopDeviceScan();
	    }
	    if (ISInitOk) {
		mService.disconnectDevice(addStr);
	    }
	    if (mConnection != null && isBindSer) {
		// Only the flag is reset; the service connection stays bound.
		isBindSer = false;
	    }
	} catch (RemoteException rex) {
	    rex.printStackTrace();
	}
    }

    public static boolean ISInitOk() {
	return ISInitOk;
    }

    /**
     * 写char数据到蓝牙设备
     * 
     * @param value
     */
    public byte[] WriteCharacteristic(byte[] value, int oTime) {
	// Cleared first so the method returns null unless handleData completes a frame during this
	// call.
	revBytes = null;
	try {
	    outTime = oTime;
	    synchronized (revLock) {
		// The reply timeout counts from here, before any chunk is sent, so slow chunk writes use
		// up part of it.
		sendTime = System.currentTimeMillis();
		// 对数据进行处理，按20字节分包发送
		int vl = value.length;
		// The chunk count is the ceiling of length / 20: 45 bytes give vt = 3, sent as 20, 20 and
		// 5 bytes; an empty array sends nothing.
		int vt = vl / 20;
		if (vl % 20 != 0) {
		    vt++;
		}
		int vc = 0;
		for (int i = 0; i < vt; i++) {
		    byte[] t_value;
		    if (i == vt - 1) {
			t_value = new byte[vl - vc];
			System.arraycopy(value, vc, t_value, 0, (vl - vc));
		    } else {
			t_value = new byte[20];
			System.arraycopy(value, vc, t_value, 0, 20);
			vc += 20;
		    }
		    synchronized (sendLock) {
			mService.writeCharacteristicByteArray(this.mDevice.getAddress(), BleUuid.SPP_SERVICE,
				BleUuid.SPP_WRITE_SERVICE, t_value);
			// Waits for CharacteristicWriteReceiver to notify before the next chunk, or moves on
			// after outTime seconds; an outTime of 0 waits without limit, since wait(0) has no
			// timeout.
			sendLock.wait(outTime * 1000L);
		    }
		}
		// Receive state is reset only after all chunks are out, so the reply is assembled into a
		// fresh 3072-byte buffer.
		readcount = 0;
		dataLen = 0;
		writeIndex = 0;
		iBUF_TOTAL = 3 * 1024;
		readBuffer = new byte[iBUF_TOTAL];
		// A timeout thread is started only when none is running; it ends once isWait turns false
		// or after it fires.
		if (!isWait) {
		    isWait = true;
		    new Thread(timeRun).start();
		}
		// wait releases revLock so handleData, the timer and the error receiver can take it. Those
		// receivers run on the main thread, so a reply can only arrive while this runs on another
		// thread.
		revLock.wait();
		isWait = false;
	    }
	} catch (RemoteException e) {
	    e.printStackTrace();
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	// Holds the full reply frame, or null after a timeout, an error broadcast or a
	// RemoteException.
	return revBytes;
    }

    /**
     * 读取到远程设备的RSSI(异步读取)
     */
    public void ReadRemoteRSSI() {
	try {
	    // The result arrives later through RSSIReceiver as an RssiOk event.
	    this.mService.readRemoteRSSI(this.mDevice.getAddress());
	} catch (RemoteException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Paces chunk writes: WriteCharacteristic waits on it per chunk and
     * CharacteristicWriteReceiver notifies it.
     */
    private Object sendLock = new Object();

    /** 超时控制任务 */
    private Runnable timeRun = new Runnable() {

	@Override
	public void run() {
	    // Polls once a second, so the timeout can fire up to a second late: with outTime 5 it
	    // wakes the writer at the first check more than 5000 ms after sendTime.
	    while (isWait) {
		currentTimt = System.currentTimeMillis();
		if ((currentTimt - sendTime) > (outTime * 1000)) {
		    // 触发超时时间
		    AFCharUtils.showLogE(TAG, "receive data outTime...");
		    synchronized (revLock) {
			revLock.notifyAll();
		    }
		    break;
		} else {
		    SystemClock.sleep(1000);
		}
	    }
	}
    };

    /**
     * 本地服务链接
     */
    private class DeviceServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder boundService) {
	    AFCharUtils.showLogD(TAG, "onServiceConnected...");
	    // mService is usable from here on; callers should wait for the BleServiceOk event before
	    // scanning or connecting.
	    mService = IDeviceCommand.Stub.asInterface(boundService);
	    DcBle dcBle = new DcBle();
	    dcBle.setMsg("BleServiceOk");
	    dcBle.setAction(DcBle.BleServiceOk);
	    listener.onComplete(dcBle);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	    mService = null;
	}
    }

    /** 返回一个RSSI状态更新时的广播接收者 */
    private class RSSIReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Both extras default to 0 when absent; the RSSI becomes the payload and the status the
	    // status code.
	    int rssi = intent.getIntExtra(DeviceService.EXTRA_RSSI, 0);
	    int status = intent.getIntExtra(DeviceService.EXTRA_STATUS, 0);
	    DcBle dcBle = new DcBle();
	    dcBle.setAction(DcBle.RssiOk);
	    dcBle.setMsg("RssiOk");
	    dcBle.setStatus(status);
	    dcBle.setBiz(rssi);
	    listener.onComplete(dcBle);
	}
    }

    /*
     * 服务发现时的广播接收者
     */
    private class LocalServicesDiscoveredReceiver extends ServicesDiscoveredReceiver {

	@Override
	public void onServicesDiscovered(String deviceAdress, List<BluetoothGattService> serviceList) {
	    // 打印服务，特征，特征值，特征描述符的uuid等信息
	    BluetoothGattService service = null;
	    // The device is looked up in the scan results, and taken from the adapter by address when
	    // it was never discovered.
	    mDevice = bluetoothDeviceMap.get(deviceAdress);
	    if (mDevice == null) {
		mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAdress);
	    }
	    // Every service, characteristic and descriptor is logged, but only the SPP match changes
	    // state.
	    for (BluetoothGattService gattService : serviceList) {
		int type = gattService.getType();
		Log.e(TAG, "-->service type:" + UUIDUtils.getServiceType(type));
		Log.e(TAG, "-->includedServices size:" + gattService.getIncludedServices().size());
		Log.e(TAG, "-->service uuid:" + gattService.getUuid());
		List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
		for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
		    Log.e(TAG, "---->char uuid:" + gattCharacteristic.getUuid());
		    int permission = gattCharacteristic.getPermissions();
		    Log.e(TAG, "---->char permission:" + UUIDUtils.getCharPermission(permission));
		    int property = gattCharacteristic.getProperties();
		    Log.e(TAG, "---->char property:" + UUIDUtils.getCharPropertie(property));
		    byte[] data = gattCharacteristic.getValue();
		    if (data != null && data.length > 0) {
			Log.e(TAG, "---->char value:" + new String(data));
		    }
		    for (BluetoothGattDescriptor gattDescriptor : gattCharacteristic.getDescriptors()) {
			Log.e(TAG, "-------->desc uuid:" + gattDescriptor.getUuid());
			int descPermission = gattDescriptor.getPermissions();
			Log.e(TAG, "-------->desc permission:" + UUIDUtils.getDescPermission(descPermission));
			byte[] desData = gattDescriptor.getValue();
			if (desData != null && desData.length > 0) {
			    Log.e(TAG, "-------->desc value:" + new String(desData));
			}
		    }
		}
		// 查找SPP服务
		if (BleUuid.SPP_SERVICE.equalsIgnoreCase(gattService.getUuid().toString()) && !ISInitOk) {
		    // Only the first SPP service is chosen, and only while ISInitOk is false; if it is
		    // still true from an earlier session, nothing is chosen and error 105 is reported
		    // below.
		    ISInitOk = true;
		    service = gattService;
		}
	    }
	    if (service == null) {
		DcBle dcBle = new DcBle();
		dcBle.setAction(DcBle.Error);
		dcBle.setMsg("蓝牙服务启动失败");
		dcBle.setStatus(105);
		listener.onComplete(dcBle);
	    } else {
		DcBle dcBle = new DcBle();
		dcBle.setAction(DcBle.InitOk);
		dcBle.setMsg("InitOk");
		AfBleDevice dcDevice = new AfBleDevice();
		dcDevice.setAddress(mDevice.getAddress());
		dcDevice.setDeviceName(mDevice.getName());
		dcBle.setBiz(dcDevice);
		listener.onComplete(dcBle);
		// Scanning stops once a device is initialised.
		StopScan();
		try {
		    // Enables notifications on the SPP read characteristic, so replies reach
		    // CharacteristicChangedReceiver and handleData.
		    mService.setCharacteristicNotification(deviceAdress, service.getUuid().toString(),
			    BleUuid.SPP_READ_SERVICE, true);
		} catch (RemoteException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /*
     * 添加一个读取char数值的广播接受者
     */
    private class CharacteristicReadReceiver extends CharacteristicReceiver {

	@Override
	public void onCharacteristic(String deviceAddress, BluetoothGattService service, BluetoothGattCharacteristic characteristic,
		byte[] chValue, int status) {
	    // 处理读到的数据
	    Log.e(TAG, "------------CharacteristicReadReceiver-----------");
	    // Reads are only logged; no listener event is sent.
	    Log.e(TAG, "chValue::" + AFCharUtils.showResult16Str(chValue));
	}
    }

    /*
     * 添加一个写char数值的广播接受者
     */
    private class CharacteristicWriteReceiver extends CharacteristicReceiver {

	@Override
	public void onCharacteristic(String deviceAddress, BluetoothGattService service, BluetoothGattCharacteristic characteristic,
		byte[] chValue, int status) {
	    // 处理写入完成，唤醒等待发送的线程
	    Log.e(TAG, "------------CharacteristicWriteReceiver-----------");
	    Log.e(TAG, "chValue::" + AFCharUtils.showResult16Str(chValue));
	    synchronized (sendLock) {
		// Wakes one thread that is waiting for the current chunk's acknowledgement.
		sendLock.notify();

	    }
	}
    }

    /*
     * 返回一个表征改变时使用的广播接受者 这里履行SPP 在另一个地方调用通知数据协议handleData()
     */
    private class CharacteristicChangedReceiver extends CharacteristicReceiver {

	@Override
	public void onCharacteristic(String deviceAddress, BluetoothGattService service, BluetoothGattCharacteristic characteristic,
		byte[] chValue, int status) {
	    AFCharUtils.showLogD(TAG, "------------CharacteristicChangedReceiver-----------");
	    AFCharUtils.showLogD(TAG, "chValue::" + AFCharUtils.showResult16Str(chValue));

	    // Notifications from any device other than mDevice are dropped.
	    if (mDevice != null && deviceAddress.equals(mDevice.getAddress())) {
		handleData(chValue);
	    }
	}
    }

    /**
     * Reassembly state for one reply: readcount is the last chunk's length, writeIndex the bytes
     * buffered so far, and dataLen the payload length from the header (0 until parsed).
     */
    private int readcount = 0;
    private int dataLen = 0;
    private int writeIndex = 0;
    /**
     * Static, so a grown capacity is shared by all instances; WriteCharacteristic resets it to
     * 3072 before each reply.
     */
    private static int iBUF_TOTAL = 3 * 1024;
    private byte[] readBuffer = new byte[iBUF_TOTAL];

    /** 接收数据的处理方法 */
    public void handleData(byte[] value) {
	AFCharUtils.showLogD(TAG, "handleData>>>value::" + AFCharUtils.showResult16Str(value));
	// An empty chunk changes nothing.
	readcount = value.length;
	if (readcount > 0) {
	    // 拼接数组
	    writeIndex += readcount;
	    // Capacity grows in 1024-byte steps and keeps the buffered bytes: with capacity 3072, 3000
	    // bytes buffered and a 100-byte chunk, writeIndex 3100 raises it to 4096.
	    if (writeIndex > iBUF_TOTAL) {
		byte t_mbReceiveBufs[] = new byte[iBUF_TOTAL];
		System.arraycopy(readBuffer, 0, t_mbReceiveBufs, 0, iBUF_TOTAL);
		while (iBUF_TOTAL < writeIndex) {
		    iBUF_TOTAL += 1024;
		}
		readBuffer = new byte[iBUF_TOTAL];
		System.arraycopy(t_mbReceiveBufs, 0, readBuffer, 0, t_mbReceiveBufs.length);
	    }
	    System.arraycopy(value, 0, readBuffer, writeIndex - readcount, readcount);
	    // The header is parsed only once at least 5 bytes are buffered.
	    if (writeIndex >= 5) {
		// 判断开头是否是 AF，后两个字节为数据长度
		if (dataLen == 0) {
		    byte order_start_0 = readBuffer[0];
		    byte order_start_1 = readBuffer[1];
		    // The header is 'A', 'F', then a two-byte length with the high byte first; dataLen =
		    // high * 256 + low, as returned by byte2char.
		    if (AFCharUtils.byte2char(order_start_0) == 'A' && AFCharUtils.byte2char(order_start_1) == 'F') {
			byte lenH = readBuffer[2];
			byte lenL = readBuffer[3];
			AFCharUtils.showLogD(TAG, "lenH::" + (int) AFCharUtils.byte2char(lenH) + ">>>lenL::"
				+ (int) AFCharUtils.byte2char(lenL));
			dataLen = AFCharUtils.byte2char(lenH) << 8;
			dataLen += AFCharUtils.byte2char(lenL);
			AFCharUtils.showLogD(TAG, "dataLen::" + dataLen);
		    } else {
			// A buffer that doesn't start with AF is dropped whole, so the next chunk is taken as
			// a new frame start.
			dataLen = 0;
			writeIndex = 0;
		    }
		}
		// A frame is 4 header bytes, dataLen payload bytes and 2 more, so dataLen 10 completes at
		// 16 buffered bytes; extra bytes from the same chunk are copied into revBytes as well.
		if (writeIndex >= (dataLen + 6)) {
		    // 获取了完整cmd
		    revBytes = new byte[writeIndex];
		    System.arraycopy(readBuffer, 0, revBytes, 0, writeIndex);
		    dataLen = 0;
		    writeIndex = 0;
		    synchronized (revLock) {
			revLock.notifyAll();
		    }
		}
	    }
	}
    }

    // 返回一个错误时的广播接收者
    private class LocalDeviceErrorRecevier extends DeviceErrorRecevier {

	@Override
	public void onDeviceError(int errorCode, String errorMsg, String deviceAddress) {
	    Log.e(TAG, "------------LocalDeviceErrorRecevier-----------");
	    AFCharUtils.showLogD(TAG, "errorCode::" + errorCode + ">>>errorMsg::" + errorMsg + ">>>deviceAddress::"
		    + deviceAddress);

	    // A waiting writer is released at once instead of waiting for the timeout.
	    if (isWait) {
		synchronized (revLock) {
		    revLock.notifyAll();
		}
	    }

	    // The error code becomes the status and the device address the payload.
	    DcBle dcBle = new DcBle();
	    dcBle.setAction(DcBle.Error);
	    dcBle.setMsg(errorMsg);
	    dcBle.setStatus(errorCode);
	    dcBle.setBiz(deviceAddress);
	    // 处理error的错误，返回参数
	    listener.onComplete(dcBle);
	}

    }

    /*
     * 发现一个附近的event_device时使用的广播接收者
     */
    private class DeviceDiscoveredReceiver extends DeviceDiscoveredRecevier {

	@Override
	public void onDeviceDiscovered(BluetoothDevice device, int rssi) {
	    AFCharUtils.showLogD(TAG, "onDeviceDiscovered...");
	    AFCharUtils.showLogD(TAG, "device address()::" + device.getAddress());
	    // Each address is reported once per scan; later sightings, with newer RSSI values, are
	    // ignored.
	    if (!bluetoothDeviceMap.containsKey(device.getAddress())) {
		bluetoothDeviceMap.put(device.getAddress(), device);
		DcBle dcBle = new DcBle();
		dcBle.setAction(DcBle.AddOk);
		AfBleDevice dcDevice = new AfBleDevice();
		dcDevice.setAddress(device.getAddress());
		dcDevice.setDeviceName(device.getName());
		dcDevice.setmRssi(rssi + "");
		dcBle.setBiz(dcDevice);
		dcBle.setMsg("AddOk...");
		listener.onComplete(dcBle);
	    }
	}
    }

    // 停止扫描时使用的广播接收者
    private class ScanStopReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    // Only a scan still flagged as running produces a StopScan event, so broadcast-driven
	    // stops are announced but stops made through StopScan or disConnect are not.
	    if (mfScanning) {
		mfScanning = false;
		DcBle dcBle = new DcBle();
		dcBle.setMsg("StopScan");
		dcBle.setAction(DcBle.StopScan);
		listener.onComplete(dcBle);
	    }
	}
    }

    /**
     * Returns this instance to clients that bind to BlueService itself.
     */
    public class LocalBinder extends Binder {

	public BlueService getService() {
	    return BlueService.this;
	}
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
	return mBinder;
    }

    /**
     * True once the DeviceService binding has connected, and until it disconnects.
     */
    public boolean IsServiceInitOk() {
	return mService != null;
    }

    private class LocalConnectionStateReceiver extends ConnectionStateReceiver {

	@Override
	public void onConnectionState(String deviceAdress, int state) {
	    // A connection leads straight to service discovery, whose broadcast drives SPP selection
	    // and the InitOk event.
	    if (state == BluetoothProfile.STATE_CONNECTED) {
		try {
		    // 获取 外设的所有service
		    mService.discoverServices(deviceAdress);
		} catch (RemoteException rex) {
		    rex.printStackTrace();
		}
	    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
		AFCharUtils.showLogD(TAG, "onConnectionState>>>deviceAdress::" + deviceAdress);
		if (mDevice != null && deviceAdress.equals(mDevice.getAddress())) {// 表示与本实例连接符合
		    Log.i(TAG, "蓝牙丢失:" + deviceAdress);
		    // Clearing the flag lets the next service discovery pick the SPP service again.
		    ISInitOk = false;
		    DcBle dcBle = new DcBle();
		    dcBle.setMsg("DisConnect");
		    dcBle.setAction(DcBle.DisConnect);
		    dcBle.setBiz(deviceAdress);
		    listener.onComplete(dcBle);
		}
	    }
	}
    }

}
