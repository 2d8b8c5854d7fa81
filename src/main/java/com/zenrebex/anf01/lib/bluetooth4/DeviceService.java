package com.zenrebex.anf01.lib.bluetooth4;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BLE命令服务：扫描、连接、服务发现、特征读写，结果以广播发出（见 ACTION_*）
 */
@SuppressLint("MissingPermission")
public class DeviceService extends Service {

	public static final String ACTION_DEVICE_DISCOVERED = "com.zenrebex.anf01.ble.DEVICE_DISCOVERED";
	public static final String ACTION_STOP_DEVICE_SCAN = "com.zenrebex.anf01.ble.STOP_DEVICE_SCAN";
	public static final String ACTION_CONNECTION_STATE = "com.zenrebex.anf01.ble.CONNECTION_STATE";
	public static final String ACTION_SERVICES_DISCOVERED = "com.zenrebex.anf01.ble.SERVICES_DISCOVERED";
	public static final String ACTION_READ_RSSI = "com.zenrebex.anf01.ble.READ_RSSI";
	public static final String ACTION_CHARACTERISTIC_CHANGED = "com.zenrebex.anf01.ble.CHARACTERISTIC_CHANGED";
	public static final String ACTION_CHARACTERISTIC_READ = "com.zenrebex.anf01.ble.CHARACTERISTIC_READ";
	public static final String ACTION_CHARACTERISTIC_WRITE = "com.zenrebex.anf01.ble.CHARACTERISTIC_WRITE";
	public static final String ACTION_ERROR = "com.zenrebex.anf01.ble.ERROR";

	public static final String EXTRA_DEVICE = "DEVICE";
	public static final String EXTRA_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public static final String EXTRA_RSSI = "RSSI";
	public static final String EXTRA_STATUS = "STATUS";
	public static final String EXTRA_STATE = "STATE";
	public static final String EXTRA_SERVICE_UUID = "SERVICE_UUID";
	public static final String EXTRA_CHARACTERISTIC_UUID = "CHARACTERISTIC_UUID";
	public static final String EXTRA_VALUE = "VALUE";
	public static final String EXTRA_ERROR_CODE = "ERROR_CODE";
	public static final String EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE";

	/** 连接失败 */
	public static final int ERROR_CONNECT = 102;
	/** 设备不存在或服务未就绪 */
	public static final int ERROR_NO_DEVICE = 105;

	/** 地址 -> GATT连接 */
	private static final Map<String, BluetoothGatt> gatts = new HashMap<String, BluetoothGatt>();

	/**
	 * Main-looper handler for the scan timeout. stopDeviceScan removes the pending stop so it
	 * cannot end a later scan.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter adapter;
	private UUID[] scanFilter;

	/** 已发现的服务列表，没有连接时为空表 */
	public static List<BluetoothGattService> getServices(String address) {
		// A null address is treated like an unknown one. The list stays empty until service
		// discovery has finished.
		BluetoothGatt gatt = address == null ? null : gatts.get(address);
		return gatt == null ? new ArrayList<BluetoothGattService>() : gatt.getServices();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every command below uses this adapter without a null check, so the service assumes
		// Bluetooth hardware is present.
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns the in-process stub. IDeviceCommand.Stub.asInterface only resolves it
		// locally.
		return command;
	}

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Each advertisement is broadcast, so the same device may be reported many times.
			// Receivers must drop duplicates themselves.
			Intent intent = new Intent(ACTION_DEVICE_DISCOVERED);
			intent.putExtra(EXTRA_DEVICE, device);
			intent.putExtra(EXTRA_RSSI, rssi);
			sendBroadcast(intent);
		}
	};

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			// Runs only from the scan timeout. It is the only path that broadcasts
			// ACTION_STOP_DEVICE_SCAN.
			adapter.stopLeScan(scanCallback);
			sendBroadcast(new Intent(ACTION_STOP_DEVICE_SCAN));
		}
	};

	private void error(String address, int code, String msg) {
		// The address is sent as given, so it may be null or malformed.
		Intent intent = new Intent(ACTION_ERROR);
		intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
		intent.putExtra(EXTRA_ERROR_CODE, code);
		intent.putExtra(EXTRA_ERROR_MESSAGE, msg);
		sendBroadcast(intent);
	}

	private void characteristic(String action, BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
		intent.putExtra(EXTRA_SERVICE_UUID, ch.getService() == null ? null : ch.getService().getUuid().toString());
		intent.putExtra(EXTRA_CHARACTERISTIC_UUID, ch.getUuid().toString());
		intent.putExtra(EXTRA_VALUE, ch.getValue());
		intent.putExtra(EXTRA_STATUS, status);
		// Only characteristic broadcasts are limited to this app's package. The other broadcasts
		// here are not.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			String address = gatt.getDevice().getAddress();
			// An error is raised only when the link did not end up connected. It is sent before
			// the state broadcast.
			if (status != BluetoothGatt.GATT_SUCCESS && newState != BluetoothProfile.STATE_CONNECTED) {
				error(address, ERROR_CONNECT, "连接失败");
			}
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// The entry is removed and closed before the state broadcast. Receivers that query
				// getServices or getConnectionState then already see no connection.
				gatts.remove(address);
				gatt.close();
			}
			Intent intent = new Intent(ACTION_CONNECTION_STATE);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(EXTRA_STATE, newState);
			intent.putExtra(EXTRA_STATUS, status);
			sendBroadcast(intent);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Receivers read the list through getServices, which needs the gatts entry to still
			// exist when they handle this.
			Intent intent = new Intent(ACTION_SERVICES_DISCOVERED);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
			intent.putExtra(EXTRA_STATUS, status);
			sendBroadcast(intent);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
			characteristic(ACTION_CHARACTERISTIC_READ, gatt, ch, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
			characteristic(ACTION_CHARACTERISTIC_WRITE, gatt, ch, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
			// Notifications carry no status, so GATT_SUCCESS is sent to keep the extra present.
			characteristic(ACTION_CHARACTERISTIC_CHANGED, gatt, ch, BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Intent intent = new Intent(ACTION_READ_RSSI);
			intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
			intent.putExtra(EXTRA_RSSI, rssi);
			intent.putExtra(EXTRA_STATUS, status);
			sendBroadcast(intent);
		}
	};

	/**
	 * Returns null when there is no connection or when the service or characteristic is absent.
	 * UUID.fromString throws on a null or malformed UUID string.
	 */
	private BluetoothGattCharacteristic find(String address, String serviceUuid, String charUuid) {
		BluetoothGatt gatt = gatts.get(address);
		if (gatt == null) {
			return null;
		}
		BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
		return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
	}

	private final IDeviceCommand.Stub command = new IDeviceCommand.Stub() {
		@Override
		public void scanDevices(String[] uuids, int timeout) {
			// A null list scans without a filter. The filter field is replaced on every call.
			if (uuids != null) {
				scanFilter = new UUID[uuids.length];
				for (int i = 0; i < uuids.length; i++) {
					scanFilter[i] = UUID.fromString(uuids[i]);
				}
			} else {
				scanFilter = null;
			}
			// With a UUID filter, only devices that advertise all of the given services are
			// reported.
			adapter.startLeScan(scanFilter, scanCallback);
			// 超时（秒）后自动停止扫描；0表示一直扫描到stopDeviceScan
			if (timeout > 0) {
				// The long multiply avoids int overflow for large values. For example, 30 seconds
				// becomes 30000 ms.
				handler.postDelayed(stopScan, timeout * 1000L);
			}
		}

		@Override
		public void stopDeviceScan() {
			// The timeout is cancelled before stopping. This path sends no
			// ACTION_STOP_DEVICE_SCAN.
			handler.removeCallbacks(stopScan);
			adapter.stopLeScan(scanCallback);
		}

		@Override
		public void connectDevice(String address, int timeout) {
			// The address must be upper-case and colon-separated, for example 00:11:22:AA:BB:CC.
			// Null and lower-case input are rejected.
			if (!BluetoothAdapter.checkBluetoothAddress(address)) {
				error(address, ERROR_NO_DEVICE, "设备地址错误");
				return;
			}
			BluetoothDevice device = adapter.getRemoteDevice(address);
			// autoConnect false makes one direct attempt. Its outcome arrives later in
			// gattCallback.onConnectionStateChange.
			BluetoothGatt gatt = device.connectGatt(DeviceService.this, false, gattCallback);
			if (gatt == null) {
				error(address, ERROR_CONNECT, "连接失败");
			} else {
				// Stored while the connection is still pending, so later commands can find it.
				// This replaces any earlier entry for the same address.
				gatts.put(address, gatt);
			}
		}

		@Override
		public void disconnectDevice(String address) {
			BluetoothGatt gatt = gatts.get(address);
			if (gatt != null) {
				// This only requests the disconnect. The entry is removed and closed when the
				// disconnected state reaches gattCallback.
				gatt.disconnect();
			}
		}

		@Override
		public int getConnectionState(String address) {
			BluetoothGatt gatt = address == null ? null : gatts.get(address);
			// The state is asked of BluetoothManager because the map also holds links that are
			// still connecting.
			return gatt == null ? BluetoothProfile.STATE_DISCONNECTED
					: ((android.bluetooth.BluetoothManager) getSystemService(BLUETOOTH_SERVICE))
							.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT);
		}

		@Override
		public void discoverServices(String address) {
			BluetoothGatt gatt = gatts.get(address);
			// A false return from discoverServices counts as failure, just like having no
			// connection. A true return completes later as ACTION_SERVICES_DISCOVERED.
			if (gatt == null || !gatt.discoverServices()) {
				error(address, ERROR_NO_DEVICE, "服务发现失败");
			}
		}

		@Override
		public void readRemoteRSSI(String address) {
			BluetoothGatt gatt = gatts.get(address);
			if (gatt != null) {
				// Ignored when there is no connection. The result comes back as ACTION_READ_RSSI.
				gatt.readRemoteRssi();
			}
		}

		@Override
		public void setCharacteristicNotification(String address, String serviceUuid, String charUuid,
				boolean enable) {
			BluetoothGattCharacteristic ch = find(address, serviceUuid, charUuid);
			if (ch == null) {
				error(address, ERROR_NO_DEVICE, "特征不存在");
				return;
			}
			BluetoothGatt gatt = gatts.get(address);
			// The local flag alone does not make the device send notifications. The descriptor
			// write below is what turns them on at the device.
			gatt.setCharacteristicNotification(ch, enable);
			// 客户端特征配置描述符
			BluetoothGattDescriptor cccd = ch.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
			// If the characteristic has no CCCD, only the local flag changes.
			if (cccd != null) {
				cccd.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(cccd);
			}
		}

		@Override
		public void writeCharacteristicByteArray(String address, String serviceUuid, String charUuid, byte[] value) {
			BluetoothGattCharacteristic ch = find(address, serviceUuid, charUuid);
			if (ch == null) {
				error(address, ERROR_NO_DEVICE, "特征不存在");
				return;
			}
			// The value is set on the characteristic object held by the connection. A false return
			// means the write was not started.
			ch.setValue(value);
			// find has already shown this entry exists.
			if (!gatts.get(address).writeCharacteristic(ch)) {
				error(address, ERROR_CONNECT, "写入失败");
			}
		}
	};
}
