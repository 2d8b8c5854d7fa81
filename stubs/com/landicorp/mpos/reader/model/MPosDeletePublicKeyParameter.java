// Stand-in for the reader vendor's model class MPosDeletePublicKeyParameter (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosDeletePublicKeyParameter {
    private final byte[] rid;
    private final byte index;

    public MPosDeletePublicKeyParameter(byte[] rid, byte index) {
        this.rid = rid;
        this.index = index;
    }

    /** 9F06 RID, 9F22 key index. */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("9F06", rid));
        tlvs.add(new BERTLV("9F22", new byte[]{index}));
        return tlvs;
    }
}
