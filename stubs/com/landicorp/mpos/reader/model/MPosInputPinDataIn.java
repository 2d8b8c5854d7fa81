// Stand-in for the reader vendor's model class MPosInputPinDataIn (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosInputPinDataIn {
    private byte keyIndex;
    private byte mode;
    private byte timeout;
    private byte[] amount;
    private String cardNo;

    public void setKeyIndex(byte keyIndex) { this.keyIndex = keyIndex; }
    public void setMode(byte mode) { this.mode = mode; }
    public void setTimeout(byte timeout) { this.timeout = timeout; }
    public void setAmount(byte[] amount) { this.amount = amount; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }

    /** DF02 key index, DF03 mode, FF06 timeout, 9F02 amount, 5A card number (ASCII). */
    public List<BERTLV> toTLVs() {
        List<BERTLV> tlvs = new ArrayList<BERTLV>();
        tlvs.add(new BERTLV("DF02", new byte[]{keyIndex}));
        tlvs.add(new BERTLV("DF03", new byte[]{mode}));
        tlvs.add(new BERTLV("FF06", new byte[]{timeout}));
        if (amount != null) {
            tlvs.add(new BERTLV("9F02", amount));
        }
        if (cardNo != null) {
            tlvs.add(new BERTLV("5A", cardNo.getBytes()));
        }
        return tlvs;
    }
}
