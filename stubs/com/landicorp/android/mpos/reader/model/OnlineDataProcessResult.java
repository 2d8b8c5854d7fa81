// Stand-in for the reader vendor's model class OnlineDataProcessResult (com.landicorp.android.mpos.reader.model).
package com.landicorp.android.mpos.reader.model;

public class OnlineDataProcessResult {
    public enum OnlineDataProcessOption {APPROVE, DENIAL, IC_TRADE_FAILED}

    private OnlineDataProcessOption onlineDataProcessOption;
    private byte[] iCCardData;

    public OnlineDataProcessOption getOnlineDataProcessOption() { return onlineDataProcessOption; }
    public void setOnlineDataProcessOption(OnlineDataProcessOption v) { onlineDataProcessOption = v; }
    public byte[] getICCardData() { return iCCardData; }
    public void setICCardData(byte[] v) { iCCardData = v; }
}
