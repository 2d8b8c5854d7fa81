/*
 * Checked exception that carries an int error type besides its message; both constructors leave
 * the type at 0 until setErrorType is called.
 */
package com.landicorp.bluetooth2;

public class BluetoothException extends Exception {
	private static final long serialVersionUID = -1972772397310692462L;
	
	private int errorType;
	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
	public BluetoothException(){
			
	}
	
	public BluetoothException(String msg){
		super(msg);
	}
}
