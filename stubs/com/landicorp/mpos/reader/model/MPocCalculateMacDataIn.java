// Stand-in for the reader vendor's model class MPocCalculateMacDataIn (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPocCalculateMacDataIn {
    private byte macKeyIndex;
    private byte manufacturerCode;
    private byte[] macDataIn;

    public void setMacKeyIndex(byte macKeyIndex) { this.macKeyIndex = macKeyIndex; }
    public void setManufacturerCode(byte manufacturerCode) { this.manufacturerCode = manufacturerCode; }
    public void setMacDataIn(byte[] macDataIn) { this.macDataIn = macDataIn; }

    /** FF1C manufacturer, DF02 key index, DF0B data. */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("FF1C", new byte[]{manufacturerCode}));
        tlvs.add(new BERTLV("DF02", new byte[]{macKeyIndex}));
        tlvs.add(new BERTLV("DF0B", macDataIn));
        return tlvs;
    }
}
