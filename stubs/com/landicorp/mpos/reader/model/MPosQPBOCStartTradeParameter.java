// Stand-in for the reader vendor's model class MPosQPBOCStartTradeParameter (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class MPosQPBOCStartTradeParameter {
    private final String amount;
    private final byte transactionType;

    public MPosQPBOCStartTradeParameter(String amount, byte transactionType) {
        this.amount = amount;
        this.transactionType = transactionType;
    }

    /** 9F02 amount (n12 BCD), 9C transaction type. */
    public List<BERTLV> toTLVs() {
        StringBuilder n12 = new StringBuilder(amount);
        while (n12.length() < 12) {
            n12.insert(0, '0');
        }
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("9F02", ByteUtils.hex2byte(n12.toString())));
        tlvs.add(new BERTLV("9C", new byte[]{transactionType}));
        return tlvs;
    }
}
