/*
 * Serializable result holder that NfcUtil fills when a transaction goes online. Each field starts
 * as an empty string, so a getter returns "" rather than null if its field was never set.
 */
package com.zenmeno.qpboc.bean;

import java.io.Serializable;

/**
 * nfc交易结果回调实体类
 *
 */
public class NfcTackMsg implements Serializable{
	private String cardNo = "";// 卡号
	private String track2 = "";// 磁道
	private String expireDate = "";// 过期日期
	private String Data55 = "";//55域
	private String cardSn = "";//卡片流水号

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getData55() {
		return Data55;
	}

	/**
	 * The parameter name differs in case from the field, so the plain assignment already targets
	 * the field.
	 */
	public void setData55(String data55) {
		Data55 = data55;
	}

	public String getCardSn() {
		return cardSn;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}

	
}
