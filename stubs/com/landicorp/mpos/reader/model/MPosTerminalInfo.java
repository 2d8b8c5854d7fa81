// Stand-in for the reader vendor's model class MPosTerminalInfo (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosTerminalInfo {
    private final String terminalNo;
    private final String merchantNo;

    public MPosTerminalInfo(String terminalNo, String merchantNo) {
        this.terminalNo = terminalNo;
        this.merchantNo = merchantNo;
    }

    /** FF53 terminal number, FF51 merchant number (ASCII). */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("FF53", terminalNo.getBytes()));
        tlvs.add(new BERTLV("FF51", merchantNo.getBytes()));
        return tlvs;
    }
}
