/*
 * Pairs an integer error code with a readable message, and defines the known codes and their
 * message texts as constants. Code and message are stored independently: setErrorCode leaves the
 * message unchanged, so setMessageByCode is how a message is derived from a code.
 */
package com.landicorp.bluetooth.comm.api;

/*
* 说明：错误代码
*/
public class CommErrorCode {
	private int errorCode;
	private String errorMessage;
	/**
	 * Zero marks success and has no message constant.
	 */
	public static final int NO_ERROR_CODE = 0;
	/**
	 * The wave codes and messages are protected, so only this package and subclasses use them
	 * directly.
	 */
	protected static final int WAVE_NOT_OVER_CODE = 1;
	protected static final String WAVE_NOT_OVER_MESSAGE = "Parse the wave data isn't over!";
	protected static final int WAVE_ALREADY_OVER_CODE = 2;
	protected static final String WAVE_ALREADY_OVER_MESSAGE = "Parse the wave data is already over!";
	public static final int DECODE_FAILED_CODE = 3;
	public static final String DECODE_FAILED_MESSAGE = "Failed to decode audio waveform, prompt send command again.";
	public static final int OUT_OF_MEMORY_CODE = 4;
	public static final String OUT_OF_MEMORY_MESSAGE = "Not enough memory, call closeAudioResource and open device again.";
	public static final int TIMEOUT_CODE = 5;
	public static final String TIMEOUT_MESSAGE = "Timeout,prompt check the device is power on. ";
	public static final int BYTE_FORMAT_CODE = 6;
	public static final String BYTE_FORMAT_MESSAGE = "Byte format error, prompt send command again.";
	public static final int FRAME_FORMAT_CODE = 7;
	public static final String FRAME_FORMAT_MESSAGE = "Frame format error, prompt send command again.";
	public static final int UNKNOWN_ERROR_CODE = 8;
	public static final String UNKNOWN_ERROR_MESSAGE = "Unknown Error, call closeResource and open device again.";
	public static final int AUDIO_TRACK_WRITE_CODE = 9;
	public static final String AUDIO_TRACK_WRITE_MESSAGE = "AudioTrack write data error, you must call openDevice again.";
	public static final int AUDIO_RECORD_READ_CODE = 10;
	public static final String AUDIO_RECORD_READ_MESSAGE = "AudioRecord read data error, you must call openDevice again.";
	public static final int EXCHANGE_STATE_CODE = 11;
	public static final String EXCHANGE_STATE_MESSAGE = "Exchage state error,prompt send command again.";
	public static final int CANCEL_SUCCESS_CODE = 12;
	public static final String CANCEL_SUCCESS_MESSAGE = "Cancel success.";
	public static final int CANCEL_FAILED_CODE = 13;
	public static final String CANCEL_FAILED_MESSAGE = "Cancel failed.";
	//蓝牙错误从14开始
	public static final int TIMEOUT_PROMPT_CODE = 14;
	/**
	 * Same text as TIMEOUT_MESSAGE.
	 */
	public static final String TIMEOUT_PROMPT_MESSAGE = "Timeout,prompt check the device is power on. ";
	public static final int ERROR_CODE_17 = 17;
	public static final String BLUETOOTH_DISCONNECTED_MESSAGE = "Bluetooth channel disconnected";
	public static final int ERROR_CODE_18 = 18;
	public static final int ERROR_CODE_20 = 20;
	
	/**
	 * No check ties the code to the message; either may hold any value, including a null message.
	 */
	public CommErrorCode(int code, String message) {
		this.errorCode = code;
		this.errorMessage = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	/**
	 * Sets only the message, never the code, so call setErrorCode as well when both should change.
	 * Codes 1 through 11 each map to their own message; every other value, including
	 * NO_ERROR_CODE, the cancel codes and every code from 14 up, falls to default. For example, 5
	 * yields TIMEOUT_MESSAGE and 12 yields UNKNOWN_ERROR_MESSAGE.
	 */
	public void setMessageByCode(int code) {
		switch (code) {
		case WAVE_NOT_OVER_CODE:
			setErrorMessage(WAVE_NOT_OVER_MESSAGE);
			break;
		case WAVE_ALREADY_OVER_CODE:
			setErrorMessage(WAVE_ALREADY_OVER_MESSAGE);
			break;
		case DECODE_FAILED_CODE:
			setErrorMessage(DECODE_FAILED_MESSAGE);
			break;
		case TIMEOUT_CODE:
			setErrorMessage(TIMEOUT_MESSAGE);
			break;
		case FRAME_FORMAT_CODE:
			setErrorMessage(FRAME_FORMAT_MESSAGE);
			break;
		case BYTE_FORMAT_CODE:
			setErrorMessage(BYTE_FORMAT_MESSAGE);
			break;
		case AUDIO_TRACK_WRITE_CODE:
			setErrorMessage(AUDIO_TRACK_WRITE_MESSAGE);
			break;
		case AUDIO_RECORD_READ_CODE:
			setErrorMessage(AUDIO_RECORD_READ_MESSAGE);
			break;
		case EXCHANGE_STATE_CODE:
			setErrorMessage(EXCHANGE_STATE_MESSAGE);
			break;
		case OUT_OF_MEMORY_CODE:
			setErrorMessage(OUT_OF_MEMORY_MESSAGE);
			break;
		// Shares the default branch, so code 8 and every unlisted code get the same text.
		case UNKNOWN_ERROR_CODE:	
		default:
			setErrorMessage(UNKNOWN_ERROR_MESSAGE);
			break;
		}
	}
	
}
