// Stand-in for the reader vendor's model class UserData (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

public class UserData {
    private String batchNo;
    private String traceNo;
    private String merchantName;
    private String merchantNo;
    private String terminalNo;
    private byte[] taximeterData;

    public String getBatchNo() { return batchNo; }
    public void setBatchNo(String v) { batchNo = v; }
    public String getTraceNo() { return traceNo; }
    public void setTraceNo(String v) { traceNo = v; }
    public String getMerchantName() { return merchantName; }
    public void setMerchantName(String v) { merchantName = v; }
    public String getMerchantNo() { return merchantNo; }
    public void setMerchantNo(String v) { merchantNo = v; }
    public String getTerminalNo() { return terminalNo; }
    public void setTerminalNo(String v) { terminalNo = v; }
    public byte[] getTaximeterData() { return taximeterData; }
    public void setTaximeterData(byte[] v) { taximeterData = v; }
}
