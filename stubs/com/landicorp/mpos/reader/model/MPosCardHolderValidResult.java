// Stand-in for the reader vendor's model class MPosCardHolderValidResult (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosCardHolderValidResult {
    private CardHolderValidationStep step;
    private MPosEMVProcessResult.CardHolderAuthentication way;

    public void setStep(CardHolderValidationStep step) { this.step = step; }
    public void setWay(MPosEMVProcessResult.CardHolderAuthentication way) { this.way = way; }

    /** FF6D step, FF6C way (the same codes the reader uses in its EMV process answer). */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        if (step != null) {
            tlvs.add(new BERTLV("FF6D", new byte[]{(byte) step.ordinal()}));
        }
        if (way != null) {
            tlvs.add(new BERTLV("FF6C", new byte[]{way.code()}));
        }
        return tlvs;
    }
}
