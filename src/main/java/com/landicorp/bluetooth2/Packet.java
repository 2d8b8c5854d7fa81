/*
 * Holds the fields of one packet and serializes them in a fixed order, either to a byte array or
 * to a list. Both serializers write the same layout. The length field is written exactly as set
 * and is never computed from the payload.
 */
package com.landicorp.bluetooth2;

import java.util.ArrayList;
import java.util.List;

public class Packet {
	//包头
	private byte startByte = 0x0;
	//包尾
	private byte endByte = 0x0;
	//包长
	private int length = 0;
	//包序号
	private short sequence = 0;
	//命令字
	private byte command = 0x0;
	//校验字节
	private byte checkByte = 0x0;
	//包数据
	private List<Byte> payload = null;
	/**
	 * Extra bytes that are appended after the end byte. The constructor does not reset this field,
	 * but its initializer already makes it null.
	 */
	private List<Byte> trailingData = null;	
	public Packet() {
		super();
		startByte = 0x0;
		endByte = 0x0;
		length = 0;
		sequence = 0;
		command = 0x0;
		checkByte = 0x0;
		payload = null;
	}
	public byte getCommand() {
		return command;
	}
	public void setCommand(byte command) {
		this.command = command;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public short getSequence() {
		return sequence;
	}
	public void setSequence(short sequence) {
		this.sequence = sequence;
	}
	public byte getCheckByte() {
		return checkByte;
	}
	public void setCheckByte(byte checkByte) {
		this.checkByte = checkByte;
	}
	public byte getStartByte() {
		return startByte;
	}
	public void setStartByte(byte startByte) {
		this.startByte = startByte;
	}
	public byte getEndByte() {
		return endByte;
	}
	public void setEndByte(byte endByte) {
		this.endByte = endByte;
	}
	public List<Byte> getTrailingData() {
		return trailingData;
	}
	public void setTrailingData(List<Byte> trailingData) {
		this.trailingData = trailingData;
	}
	
	public List<Byte> getPayload() {
		return payload;
	}
	public void setPayload(List<Byte> payload) {
		this.payload = payload;
	}
	
	/**
	 * Layout: start, command, length high/low, sequence high/low, payload, check, end, then
	 * trailing bytes. For example, a 3-byte payload with no trailing data gives 11 bytes, with the
	 * check byte at index 9 and the end byte at index 10.
	 */
	public byte[] toBytes(){
		int dataLength=0;
		byte []rel;
		if (trailingData!=null) {
			dataLength+=trailingData.size();
		}
		if (payload!=null) {
			dataLength+=payload.size();
		}
		// Counts the eight fixed bytes: start, command, two length bytes, two sequence bytes,
		// check and end.
		dataLength+=8;
		rel = new byte[dataLength];
		rel[0] = startByte;
		rel[1] = command;
		// Length is written big-endian and only its low 16 bits survive. For example, 300 becomes
		// 0x01, 0x2C.
		rel[2] = (byte) ((length >>8) & 0xFF);
		rel[3] = (byte) (length & 0xFF);
		// Sequence is written big-endian in the same way, so a negative short becomes 0xFF-led
		// bytes (-1 gives 0xFF, 0xFF).
		rel[4] = (byte) ((sequence >> 8) & 0xFF);
		rel[5] = (byte) (sequence & 0xFF);
		int i = 6;
		if (payload != null) {
			for (int j = 0; j < payload.size(); j++) {
				rel[i++] = payload.get(j);
			}
		}
		rel[i++] = checkByte;
		rel[i++] = endByte;
		if (trailingData != null) {
			for (int j = 0; j < trailingData.size(); j++) {
				rel[i++] = trailingData.get(j);
			}
		}
		return rel;
	}
	
	/**
	 * Produces the same byte order as toBytes, as a list of boxed bytes.
	 */
	public List<Byte> toList() {
		int dataLength=0;
		if (trailingData!=null) {
			dataLength+=trailingData.size();
		}
		if (payload!=null) {
			dataLength+=payload.size();
		}
		dataLength+=8;
		List<Byte> rel = new ArrayList<Byte>(dataLength);
		rel.add(startByte);
		rel.add(command);
		rel.add((byte) ((length >>8) & 0xFF));
		rel.add((byte) (length & 0xFF));
		rel.add((byte) ((sequence >> 8) & 0xFF));
		rel.add((byte) (sequence & 0xFF));
		if (payload != null) {
			rel.addAll(payload);
		}
		rel.add(checkByte);
		rel.add(endByte);
		if (trailingData != null) {
			rel.addAll(trailingData);
		}
		return rel;
	}
}
