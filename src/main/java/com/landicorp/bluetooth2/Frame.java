/*
 * Holds one protocol frame: a one-byte type, an optional payload of boxed bytes, a length and an
 * acknowledgement flag. Acknowledgement and negative-acknowledgement frames never get a payload
 * through the constructors.
 */
package com.landicorp.bluetooth2;

import java.util.List;

public class Frame {
	private byte type; //帧类型
	private List<Byte> payload; //包数据部分
	/**
	 * Neither constructor sets length or ack, so they start at 0 and false until set explicitly.
	 */
	private int length; //包长度
	private boolean ack; //应答状态
	
	public Frame(byte type, List<Byte> pld)
	{
		this.type = type;
		// For type 'A' or 'N', the given list is dropped and payload stays null. setPayload does
		// not apply this rule.
		if (type != FrameCode.TYPE_A && type != FrameCode.TYPE_N)
			this.payload = pld;
		else
			this.payload = null;
	}
	
	/**
	 * Defaults to an acknowledgement frame with no payload.
	 */
	public Frame() {
		this.type = FrameCode.TYPE_A;
		this.payload = null;
	}
	
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public void setPayload(List<Byte> payload) {
		this.payload = payload;
	}
	
	public List<Byte> getPayload() {
		return payload;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public boolean isAck() {
		return ack;
	}
	public void setAck(boolean ack) {
		this.ack = ack;
	}

	
}
