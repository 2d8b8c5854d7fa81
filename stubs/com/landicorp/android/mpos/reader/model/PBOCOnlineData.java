// Stand-in for the reader vendor's model class PBOCOnlineData (com.landicorp.android.mpos.reader.model).
package com.landicorp.android.mpos.reader.model;

public class PBOCOnlineData {
    private byte[] authRespCode;
    private byte[] onlineData;

    public byte[] getAuthRespCode() { return authRespCode; }
    public void setAuthRespCode(byte[] v) { authRespCode = v; }
    public byte[] getOnlineData() { return onlineData; }
    public void setOnlineData(byte[] v) { onlineData = v; }
}
