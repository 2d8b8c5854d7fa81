// Stand-in for the reader vendor's model class StartPBOCResult (com.landicorp.android.mpos.reader.model).
package com.landicorp.android.mpos.reader.model;

public class StartPBOCResult {
    public enum StartPBOCResultOption {APPROVE, DENIAL, IC_FALL_BACK, ONLINE_REQUEST}

    private StartPBOCResultOption option;
    private byte[] iCCardData;
    private byte[] pwdData;

    public StartPBOCResultOption getOption() { return option; }
    public void setOption(StartPBOCResultOption v) { option = v; }
    public byte[] getICCardData() { return iCCardData; }
    public void setICCardData(byte[] v) { iCCardData = v; }
    public byte[] getPwdData() { return pwdData; }
    public void setPwdData(byte[] v) { pwdData = v; }
}
