// Stand-in for the reader vendor's model class MPosQpbocReadFlowResult (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class MPosQpbocReadFlowResult {
    private String amount;
    private String cardExpireDate;
    private byte[] flowData;
    private String moneyCode;
    private String pan;
    private String panSerial;
    private String postDate;
    private String postTime;
    private byte[] userData;

    public String getAmount() { return amount; }
    public void setAmount(String v) { amount = v; }
    public String getCardExpireDate() { return cardExpireDate; }
    public void setCardExpireDate(String v) { cardExpireDate = v; }
    public byte[] getFlowData() { return flowData; }
    public void setFlowData(byte[] v) { flowData = v; }
    public String getMoneyCode() { return moneyCode; }
    public void setMoneyCode(String v) { moneyCode = v; }
    public String getPan() { return pan; }
    public void setPan(String v) { pan = v; }
    public String getPanSerial() { return panSerial; }
    public void setPanSerial(String v) { panSerial = v; }
    public String getPostDate() { return postDate; }
    public void setPostDate(String v) { postDate = v; }
    public String getPostTime() { return postTime; }
    public void setPostTime(String v) { postTime = v; }
    public byte[] getUserData() { return userData; }
    public void setUserData(byte[] v) { userData = v; }
}
