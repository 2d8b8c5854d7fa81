// Stand-in for the NewLand reader SDK: the chip card's data in a transaction.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

import java.util.List;
import java.util.Map;

public class EmvTransInfo {
    private final String cardNo;
    private final String cardExpirationDate;
    private final String cardSequenceNumber;
    private final byte[] track2EqvData;
    private final Map<Integer, byte[]> tags;

    public EmvTransInfo(String cardNo, String cardExpirationDate, String cardSequenceNumber, byte[] track2EqvData, Map<Integer, byte[]> tags) {
        this.cardNo = cardNo;
        this.cardExpirationDate = cardExpirationDate;
        this.cardSequenceNumber = cardSequenceNumber;
        this.track2EqvData = track2EqvData;
        this.tags = tags;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public byte[] getTrack_2_eqv_data() {
        return track2EqvData;
    }

    /**
     * The chip's values of the given tags, in the order asked; tags the chip lacks are left out.
     */
    public TLVPackage setExternalInfoPackage(List<Integer> tagList) {
        TLVPackage pkg = new TLVPackage();
        for (Integer tag : tagList) {
            byte[] v = tags.get(tag);
            if (v != null) pkg.append(tag, v);
        }
        return pkg;
    }
}
