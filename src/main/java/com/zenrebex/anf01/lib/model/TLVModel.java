package com.zenrebex.anf01.lib.model;

/**
 * 一个TLV数据元：tag（一或两字节）、长度、十六进制值
 */
public class TLVModel {
	/** tag字节数，1或2 */
	private int tLen;
	/**
	 * tag2 applies only when tLen is 2.
	 */
	private char tag;
	private char tag2;
	private int len;
	/**
	 * Hex text. len is stored separately and is never checked against it.
	 */
	private String value;

	public int getTLen() {
		return tLen;
	}

	public void setTLen(int tLen) {
		this.tLen = tLen;
	}

	public char getTag() {
		return tag;
	}

	public void setTag(char tag) {
		this.tag = tag;
	}

	public char getTag2() {
		return tag2;
	}

	public void setTag2(char tag2) {
		this.tag2 = tag2;
	}

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
