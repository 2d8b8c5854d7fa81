// Stand-in for the reader vendor's model class StartPBOCParam (com.landicorp.android.mpos.reader.model).
package com.landicorp.android.mpos.reader.model;

public class StartPBOCParam {
    private byte transactionType;
    private String authorizedAmount;
    private String otherAmount;
    private String date;
    private String time;
    private Boolean forceOnline;
    private boolean forbidContactCard;
    private boolean forbidMagicCard;
    private boolean forbidContactlessCard;

    public byte getTransactionType() { return transactionType; }
    public void setTransactionType(byte v) { transactionType = v; }
    public String getAuthorizedAmount() { return authorizedAmount; }
    public void setAuthorizedAmount(String v) { authorizedAmount = v; }
    public String getOtherAmount() { return otherAmount; }
    public void setOtherAmount(String v) { otherAmount = v; }
    public String getDate() { return date; }
    public void setDate(String v) { date = v; }
    public String getTime() { return time; }
    public void setTime(String v) { time = v; }
    public Boolean getForceOnline() { return forceOnline; }
    public void setForceOnline(Boolean v) { forceOnline = v; }
    public boolean isForbidContactCard() { return forbidContactCard; }
    public void setForbidContactCard(boolean v) { forbidContactCard = v; }
    public boolean isForbidMagicCard() { return forbidMagicCard; }
    public void setForbidMagicCard(boolean v) { forbidMagicCard = v; }
    public boolean isForbidContactlessCard() { return forbidContactlessCard; }
    public void setForbidContactlessCard(boolean v) { forbidContactlessCard = v; }
}
