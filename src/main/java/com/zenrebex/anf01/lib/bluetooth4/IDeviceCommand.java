package com.zenrebex.anf01.lib.bluetooth4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * {@link DeviceService} 提供的BLE命令接口
 */
public interface IDeviceCommand extends IInterface {

	void scanDevices(String[] uuids, int timeout) throws RemoteException;

	void stopDeviceScan() throws RemoteException;

	void connectDevice(String address, int timeout) throws RemoteException;

	void disconnectDevice(String address) throws RemoteException;

	int getConnectionState(String address) throws RemoteException;

	void discoverServices(String address) throws RemoteException;

	void readRemoteRSSI(String address) throws RemoteException;

	void setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid,
			boolean enable) throws RemoteException;

	void writeCharacteristicByteArray(String address, String serviceUuid, String characteristicUuid,
			byte[] value) throws RemoteException;

	/**
	 * 服务端基类；服务与调用方在同一进程，asInterface 返回服务本身
	 */
	abstract class Stub extends Binder implements IDeviceCommand {
		/**
		 * The same string is used by attachInterface and queryLocalInterface. asInterface finds
		 * the stub only under this descriptor.
		 */
		private static final String DESCRIPTOR = "com.zenrebex.anf01.lib.bluetooth4.IDeviceCommand";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder or one from another process, since there is no proxy.
		 * Callers must bind in the same process.
		 */
		public static IDeviceCommand asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IDeviceCommand ? (IDeviceCommand) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
