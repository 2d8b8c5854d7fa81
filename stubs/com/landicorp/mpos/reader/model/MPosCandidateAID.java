// Stand-in for the reader vendor's model class MPosCandidateAID (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

/** One application the card offers: its AID (4F) and label (50). */
public class MPosCandidateAID {
    private final byte[] aid;
    private final String label;

    public MPosCandidateAID(byte[] aid, String label) {
        this.aid = aid;
        this.label = label;
    }

    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("4F", aid));
        if (label != null) {
            tlvs.add(new BERTLV("50", label.getBytes()));
        }
        return tlvs;
    }
}
