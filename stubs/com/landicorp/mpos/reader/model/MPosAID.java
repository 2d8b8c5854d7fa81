// Stand-in for the reader vendor's model class MPosAID (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.util.ArrayList;
import java.util.List;

/** An AID parameter set: a version header and the AID's own TLV list (9F06 is the AID). */
public class MPosAID {
    private final byte[] version;
    private final byte[] params;

    public MPosAID(byte[] version, byte[] params) {
        this.version = version;
        this.params = params;
    }

    public byte[] getAid() {
        BERTLV aid = TlvUtils.parseTLV(params).get("9F06");
        return aid == null ? null : aid.getValueBytes();
    }

    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("DF0A", version));
        tlvs.addAll(TlvUtils.parseTLV(params).values());
        return tlvs;
    }
}
