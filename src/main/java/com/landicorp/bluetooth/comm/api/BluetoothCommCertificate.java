package com.landicorp.bluetooth.comm.api;

/**
 * Used to provide a unified management certificate
 */
public class BluetoothCommCertificate {
	/**
	 * Tag string kept for certificate handling; the class declares no other members.
	 */
	private static final String certificateTag = "BluetoothCommManager_certificate";
}
