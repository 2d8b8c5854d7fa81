// Stand-in for the reader vendor's model class MPosTrackParameter (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosTrackParameter {
    private byte manufacturerCode;
    private byte panCache;
    private byte timeout;
    private byte trackKeyIndex;

    public void setManufacturerCode(byte v) { manufacturerCode = v; }
    public void setPanCache(byte v) { panCache = v; }
    public void setTimeout(byte v) { timeout = v; }
    public void setTrackKeyIndex(byte v) { trackKeyIndex = v; }

    /** FF1C manufacturer, DF02 track key index, DF04 PAN cache flag, FF06 timeout. */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("FF1C", new byte[]{manufacturerCode}));
        tlvs.add(new BERTLV("DF02", new byte[]{trackKeyIndex}));
        tlvs.add(new BERTLV("DF04", new byte[]{panCache}));
        tlvs.add(new BERTLV("FF06", new byte[]{timeout}));
        return tlvs;
    }
}
