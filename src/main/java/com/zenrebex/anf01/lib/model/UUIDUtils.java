package com.zenrebex.anf01.lib.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/**
 * GATT服务类型、特征属性与权限的文字说明（用于日志）
 */
public class UUIDUtils {

	public static String getServiceType(int type) {
		// Any type other than primary, including unknown values, prints as SECONDARY.
		return type == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "PRIMARY" : "SECONDARY";
	}

	public static String getCharPermission(int permission) {
		return permissions(permission, BluetoothGattCharacteristic.PERMISSION_READ,
				BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED, BluetoothGattCharacteristic.PERMISSION_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED);
	}

	public static String getDescPermission(int permission) {
		return permissions(permission, BluetoothGattDescriptor.PERMISSION_READ,
				BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED, BluetoothGattDescriptor.PERMISSION_WRITE,
				BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED);
	}

	/**
	 * Flags are joined with "|" and the last separator is cut off. READ plus NOTIFY gives
	 * "READ|NOTIFY", no flags give "NONE", and other property bits are ignored.
	 */
	public static String getCharPropertie(int property) {
		StringBuilder sb = new StringBuilder();
		if ((property & BluetoothGattCharacteristic.PROPERTY_READ) != 0) sb.append("READ|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) sb.append("WRITE|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) sb.append("WRITE_NO_RESPONSE|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) sb.append("NOTIFY|");
		if ((property & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) sb.append("INDICATE|");
		return sb.length() == 0 ? "NONE" : sb.substring(0, sb.length() - 1);
	}

	/**
	 * Shared by characteristics and descriptors, whose flag constants are passed in. Bits not
	 * listed are ignored.
	 */
	private static String permissions(int permission, int read, int readEnc, int write, int writeEnc) {
		StringBuilder sb = new StringBuilder();
		if ((permission & read) != 0) sb.append("READ|");
		if ((permission & readEnc) != 0) sb.append("READ_ENCRYPTED|");
		if ((permission & write) != 0) sb.append("WRITE|");
		if ((permission & writeEnc) != 0) sb.append("WRITE_ENCRYPTED|");
		return sb.length() == 0 ? "NONE" : sb.substring(0, sb.length() - 1);
	}
}
