/*
 * Holds the result fields of one card transaction as strings, running from the response code and
 * message through dates, card, merchant, terminal and bank details to a signature image path.
 * Values pass through the accessors unchanged, with no parsing or checks, so dates and times keep
 * whatever string form they were set in.
 */
package com.bravavik.newkabao.domain.model.index.tran;

import java.io.Serializable;

public class SwipeTransReturnModel implements Serializable {

    /**
     * Several fields start with a capital letter while others do not, and accessor names such as
     * getRspCd and getReferNO follow that spelling, so any renaming must keep fields and accessors
     * in step.
     */
    private String RspCd;
    private String RspMsg;
    private String ReferNO;//终端参考号
    private String TransDate;//交易日期
    private String TransTime;//交易时间
    private String acctNo;//交易卡号
    private String SettDate;//清算日期
    private String memberNo;//商户号
    private String memberName;//商户名称
    private String posNo;//终端号
    private String cardName;//发卡行
    private String acBank;//收单行
    private String payType;//卡别，信用卡，储蓄卡
    private String signNamePath;  //签名图片存放路径

    public String getRspCd() {
        return RspCd;
    }

    /**
     * The parameter is named respCode but is stored in RspCd, and setRspMsg does the same with
     * respMsg and RspMsg.
     */
    public void setRspCd(String respCode) {
        this.RspCd = respCode;
    }

    public String getRspMsg() {
        return RspMsg;
    }

    public void setRspMsg(String respMsg) {
        this.RspMsg = respMsg;
    }

    public String getReferNO() {
        return ReferNO;
    }

    /**
     * This assigns without this. because the parameter referNO differs from the field ReferNO in
     * case, and Java names are case sensitive. The TransDate, TransTime and SettDate setters rely
     * on the same difference.
     */
    public void setReferNO(String referNO) {
        ReferNO = referNO;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getSettDate() {
        return SettDate;
    }

    public void setSettDate(String settDate) {
        SettDate = settDate;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getPosNo() {
        return posNo;
    }

    public void setPosNo(String posNo) {
        this.posNo = posNo;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAcBank() {
        return acBank;
    }

    public void setAcBank(String acBank) {
        this.acBank = acBank;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSignNamePath() {
        return signNamePath;
    }

    public void setSignNamePath(String signNamePath) {
        this.signNamePath = signNamePath;
    }
}
