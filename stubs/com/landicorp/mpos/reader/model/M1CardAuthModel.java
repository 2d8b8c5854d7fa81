// Stand-in for the reader vendor's model class M1CardAuthModel (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.reader.BasicReaderListeners;

public class M1CardAuthModel {
    private String cardCrypt;
    private BasicReaderListeners.CryptType cyptType;
    private int sectorNo;

    public M1CardAuthModel(String cardCrypt, BasicReaderListeners.CryptType cyptType, int sectorNo) {
        this.cardCrypt = cardCrypt;
        this.cyptType = cyptType;
        this.sectorNo = sectorNo;
    }

    public String getCardCrypt() { return cardCrypt; }
    public BasicReaderListeners.CryptType getCyptType() { return cyptType; }
    public int getSectorNo() { return sectorNo; }
}
