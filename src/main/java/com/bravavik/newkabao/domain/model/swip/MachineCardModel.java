package com.bravavik.newkabao.domain.model.swip;

/**
 * 刷卡器读到的卡片信息，交易时上送（TranCmd.swipePay）
 */
public class MachineCardModel {

    private String cardNo;//卡号
    private String cardSn;//卡序列号
    private String cardType;//021 磁条 051 IC 071 非接
    private String data55;//IC卡55域
    private String finalPwd;//加密后的密码
    private String track2;//二磁道
    private String track3;//三磁道
    private String workingKey;//加密密码的工作密钥
    private String expireDate;//有效期

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardSn() {
        return cardSn;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getData55() {
        return data55;
    }

    public void setData55(String data55) {
        this.data55 = data55;
    }

    public String getFinalPwd() {
        return finalPwd;
    }

    public void setFinalPwd(String finalPwd) {
        this.finalPwd = finalPwd;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public String getWorkingKey() {
        return workingKey;
    }

    public void setWorkingKey(String workingKey) {
        this.workingKey = workingKey;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
