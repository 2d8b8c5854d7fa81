// Stand-in for the reader vendor's model class PANParameter (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class PANParameter {
    private byte manufacturerCode;
    private byte forceSwipe;
    private byte dataKeyIndex;

    public void setManufacturerCode(byte v) { manufacturerCode = v; }
    public void setForceSwipe(byte v) { forceSwipe = v; }
    public void setDataKeyIndex(byte v) { dataKeyIndex = v; }

    /** FF1C manufacturer, DF02 data key index, DF07 force-swipe flag. */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("FF1C", new byte[]{manufacturerCode}));
        tlvs.add(new BERTLV("DF02", new byte[]{dataKeyIndex}));
        tlvs.add(new BERTLV("DF07", new byte[]{forceSwipe}));
        return tlvs;
    }
}
