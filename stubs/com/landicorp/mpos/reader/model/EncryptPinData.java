// Stand-in for the reader vendor's model class EncryptPinData (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class EncryptPinData {
    public String cardNO;
    public String pinData;
    public Byte pinKeyIndex;

    /** DF02 key index, 5A card number (ASCII), DF05 clear PIN (ASCII). */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        if (pinKeyIndex != null) {
            tlvs.add(new BERTLV("DF02", new byte[]{pinKeyIndex}));
        }
        if (cardNO != null) {
            tlvs.add(new BERTLV("5A", cardNO.getBytes()));
        }
        if (pinData != null) {
            tlvs.add(new BERTLV("DF05", pinData.getBytes()));
        }
        return tlvs;
    }
}
