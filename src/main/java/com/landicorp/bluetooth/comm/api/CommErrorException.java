/*
 * Checked exception carrying an integer error type next to its message; the type stays 0 unless
 * setErrorType is called.
 */
package com.landicorp.bluetooth.comm.api;

public class CommErrorException extends Exception {
	private static final long serialVersionUID = -1972772397310692462L;
	private int errorType;

	public int getErrorType() {
		return this.errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public CommErrorException() {
		super();
	}

	public CommErrorException(String message) {
		super(message);
	}
}
