/*
 * Defines numeric error codes with fixed English messages, plus a small mutable holder for one
 * code and one message. setMessageFromCode turns a code into its message. Several constants have
 * no case in that switch: SUCCESS, UNKNOWN_ERROR, the CANCEL_* pair, DEVICE_TIMEOUT and the
 * ERROR_CODE_* values. Those codes get the unknown-error text.
 */
package com.landicorp.bluetooth2;

public class ErrorCode {

	public final static int SUCCESS = 0x00;
	//解析音频波形时波形数据为未结束
	protected final static int PARSE_UNFINISHED = 0x01;
	protected final static String PARSE_UNFINISHED_MSG = "Parse the wave data isn't over!";

	//解析音频波形时波形数据为已结束
	protected final static int PARSE_ALREADY_OVER = 0x02;
	protected final static String PARSE_ALREADY_OVER_MSG = "Parse the wave data is already over!";

	//解码音频波形失败
	public final static int DECODE_FAILED = 0x03;
	public final static String DECODE_FAILED_MSG = "Failed to decode audio waveform, prompt send command again.";

	//超出内存
	public final static int OUT_OF_MEMORY = 0x04;
	public final static String OUT_OF_MEMORY_MSG = "Not enough memory, call closeAudioResource and open device again.";

	//操作超时
	public final static int TIMEOUT = 0x05;
	public final static String TIMEOUT_MSG = "Timeout,prompt check the device is power on. ";

	//字节格式错误
	public final static int BYTE_FORMAT_ERROR = 0x06;
	public final static String BYTE_FORMAT_ERROR_MSG = "Byte format error, prompt send command again.";

	//解析音频波形时，数据帧格式错误
	public final static int FRAME_FORMAT_ERROR = 0x07;
	public final static String FRAME_FORMAT_ERROR_MSG = "Frame format error, prompt send command again.";

	//error code 8 未定义
	public final static int UNKNOWN_ERROR = 0x08;
	public final static String UNKNOWN_ERROR_MSG = "Unknown Error, call closeResource and open device again.";

	//写音频数据时返回非预期的结果
	public final static int AUDIO_WRITE_ERROR = 0x09;
	public final static String AUDIO_WRITE_ERROR_MSG = "AudioTrack write data error, you must call openDevice again.";

	//读音频数据时返回非预期的结果
	public final static int AUDIO_READ_ERROR = 0x0a;
	public final static String AUDIO_READ_ERROR_MSG = "AudioRecord read data error, you must call openDevice again.";

	//状态机错误
	public final static int STATE_ERROR = 0x0b;
	public final static String STATE_ERROR_MSG = "Exchage state error,prompt send command again.";
	
	//取消操作成功
	public final static int CANCEL_SUCCESS = 0x0c;
	public final static String CANCEL_SUCCESS_MSG = "Cancel success.";
	
	//取消操作失败
	public final static int CANCEL_FAILED = 0x0d;
	public final static String CANCEL_FAILED_MSG = "Cancel failed.";
	
	//读蓝牙数据时设备未正常返回数据
	public final static int DEVICE_TIMEOUT = 0x0e;
	public final static String DEVICE_TIMEOUT_MSG = "Timeout,prompt check the device is power on. ";

	/**
	 * The hex values equal the decimal numbers in the names (0x11 is 17, 0x12 is 18, 0x14 is 20).
	 * DISCONNECTED_MSG is not tied to any of these codes here.
	 */
	public final static int ERROR_CODE_17 = 0x11;
	public final static int ERROR_CODE_18 = 0x12;
	public final static int ERROR_CODE_20 = 0x14;
	public final static String DISCONNECTED_MSG = "Bluetooth channel disconnected";
	
	private int code;
	private String message;

	/**
	 * Stores both values as given. Nothing checks that the message matches the code.
	 */
	public ErrorCode(int code , String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Changes only the message field and leaves the code field alone. The argument does not have
	 * to equal getCode(), so call setCode separately if the two must agree.
	 */
	public void setMessageFromCode(int code){
		switch(code){
			case PARSE_UNFINISHED:
				this.setMessage(PARSE_UNFINISHED_MSG);
				break;
			case PARSE_ALREADY_OVER:
				this.setMessage(PARSE_ALREADY_OVER_MSG);
				break;
			case DECODE_FAILED:
				this.setMessage(DECODE_FAILED_MSG);
				break;
			case OUT_OF_MEMORY:
				this.setMessage(OUT_OF_MEMORY_MSG);
				break;
			case TIMEOUT:
				this.setMessage(TIMEOUT_MSG);
				break;
			case BYTE_FORMAT_ERROR:
				this.setMessage(BYTE_FORMAT_ERROR_MSG);
				break;
			case FRAME_FORMAT_ERROR:
				this.setMessage(FRAME_FORMAT_ERROR_MSG);
				break;
			case AUDIO_WRITE_ERROR:
				this.setMessage(AUDIO_WRITE_ERROR_MSG);
				break;
			case AUDIO_READ_ERROR:
				this.setMessage(AUDIO_READ_ERROR_MSG);
				break;
			case STATE_ERROR:
				this.setMessage(STATE_ERROR_MSG);
				break;
			// Catches 0, 8, 0x0c to 0x0e, 0x11, 0x12, 0x14 and any other value. For example,
			// setMessageFromCode(0x0e) sets UNKNOWN_ERROR_MSG, not DEVICE_TIMEOUT_MSG.
			default:
				this.setMessage(UNKNOWN_ERROR_MSG);
				break;
		}
	}
}
