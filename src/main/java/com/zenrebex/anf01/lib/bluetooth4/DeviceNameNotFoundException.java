/*
 * Checked exception whose message is the string given to its constructor.
 */
package com.zenrebex.anf01.lib.bluetooth4;

public class DeviceNameNotFoundException extends Exception {

	static final long serialVersionUID = 0;
	
	public DeviceNameNotFoundException(String tag) {
		super(tag);
	}

}
